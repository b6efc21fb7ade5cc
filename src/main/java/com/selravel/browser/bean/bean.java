/*
 * Typed model of a portal response with private fields and getter/setter pairs: bean carries the
 * status fields and a DataBean, which holds cards, the openAd list, an openAdPage record and
 * several loosely typed sections. Nesting goes bean to DataBean to CardsBean to StylesBean to
 * Group1Bean, with OpenAdPageBean and OpenAdBean beside CardsBean. Every nested class is static,
 * so each can be built on its own. Compared with InfoBean, several fields are Object or int where
 * InfoBean uses String or dedicated types, and none of these classes implements Serializable.
 * Accessors only read and write fields; none validates or copies.
 */
package com.selravel.browser.bean;

import java.util.List;

public class bean {

    /**
     * stat, issuccess and description are the same three status fields InfoBean keeps as public
     * fields; here each is reached only through its getter and setter.
     */
    private int stat;
    private boolean issuccess;
    private String description;
    private DataBean data;

    public int getStat() {
        return stat;
    }

    public void setStat(int stat) {
        this.stat = stat;
    }

    /**
     * The boolean getter adds the is-prefix to the field name issuccess, so bean-style tools that
     * derive property names from accessors see a property called issuccess.
     */
    public boolean isIssuccess() {
        return issuccess;
    }

    public void setIssuccess(boolean issuccess) {
        this.issuccess = issuccess;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    /**
     * Returns the stored DataBean as is; it stays null until setData is called or the field is
     * filled some other way.
     */
    public DataBean getData() {
        return data;
    }

    public void setData(DataBean data) {
        this.data = data;
    }

    /**
     * Static nested, so a DataBean can be created without a bean instance, unlike InfoBean.Data,
     * which is an inner class.
     */
    public static class DataBean {

        private int number;
        /**
         * group1 to group3, logSwitchs and updataApp are typed Object, so they accept any value
         * shape, such as a string, number, map or null, and callers must check and cast before
         * use; InfoBean types the same names as List<Item> and dedicated classes.
         */
        private Object group1;
        private Object group2;
        private Object group3;
        private Object logSwitchs;
        private Object updataApp;
        private OpenAdPageBean openAdPage;
        /**
         * cards and openAd hold typed lists; the setters keep the passed list itself, so later
         * changes made through another reference to that list show up here.
         */
        private List<CardsBean> cards;
        private List<OpenAdBean> openAd;

        public Object getGroup1() {
            return group1;
        }

        public void setGroup1(Object group1) {
            this.group1 = group1;
        }

        public Object getGroup2() {
            return group2;
        }

        public void setGroup2(Object group2) {
            this.group2 = group2;
        }

        public Object getGroup3() {
            return group3;
        }

        public void setGroup3(Object group3) {
            this.group3 = group3;
        }

        /**
         * number is a plain int, so an unset value reads as 0.
         */
        public int getNumber() {
            return number;
        }

        public void setNumber(int number) {
            this.number = number;
        }

        public OpenAdPageBean getOpenAdPage() {
            return openAdPage;
        }

        public void setOpenAdPage(OpenAdPageBean openAdPage) {
            this.openAdPage = openAdPage;
        }

        public Object getLogSwitchs() {
            return logSwitchs;
        }

        public void setLogSwitchs(Object logSwitchs) {
            this.logSwitchs = logSwitchs;
        }

        public Object getUpdataApp() {
            return updataApp;
        }

        public void setUpdataApp(Object updataApp) {
            this.updataApp = updataApp;
        }

        public List<OpenAdBean> getOpenAd() {
            return openAd;
        }

        public void setOpenAd(List<OpenAdBean> openAd) {
            this.openAd = openAd;
        }

        public List<CardsBean> getCards() {
            return cards;
        }

        public void setCards(List<CardsBean> cards) {
            this.cards = cards;
        }



        /**
         * Same ten field names as InfoBean.openAdPage, but opa_ot_id and opa_ot_lcount are int
         * here, four others are Object and four are String, so a conversion between the two needs
         * per-field handling.
         */
        public static class OpenAdPageBean {

            private int opa_ot_id;
            private Object opa_ot_imglink;
            private Object opa_ot_imgtitle;
            private String opa_ot_address;
            private Object opa_ot_start_date;
            private Object opa_ot_end_date;
            private String opa_ot_left;
            private int opa_ot_lcount;
            private String opa_ot_center;
            private String opa_ot_right;

            public int getOpa_ot_id() {
                return opa_ot_id;
            }

            public void setOpa_ot_id(int opa_ot_id) {
                this.opa_ot_id = opa_ot_id;
            }

            /**
             * Returns Object; a text value needs a cast or toString() and a null check first.
             */
            public Object getOpa_ot_imglink() {
                return opa_ot_imglink;
            }

            public void setOpa_ot_imglink(Object opa_ot_imglink) {
                this.opa_ot_imglink = opa_ot_imglink;
            }

            public Object getOpa_ot_imgtitle() {
                return opa_ot_imgtitle;
            }

            public void setOpa_ot_imgtitle(Object opa_ot_imgtitle) {
                this.opa_ot_imgtitle = opa_ot_imgtitle;
            }

            public String getOpa_ot_address() {
                return opa_ot_address;
            }

            public void setOpa_ot_address(String opa_ot_address) {
                this.opa_ot_address = opa_ot_address;
            }

            /**
             * The start and end dates are Object-typed, so callers must check the actual type
             * before treating them as text or a number.
             */
            public Object getOpa_ot_start_date() {
                return opa_ot_start_date;
            }

            public void setOpa_ot_start_date(Object opa_ot_start_date) {
                this.opa_ot_start_date = opa_ot_start_date;
            }

            public Object getOpa_ot_end_date() {
                return opa_ot_end_date;
            }

            public void setOpa_ot_end_date(Object opa_ot_end_date) {
                this.opa_ot_end_date = opa_ot_end_date;
            }

            public String getOpa_ot_left() {
                return opa_ot_left;
            }

            public void setOpa_ot_left(String opa_ot_left) {
                this.opa_ot_left = opa_ot_left;
            }

            /**
             * opa_ot_lcount is an int here but a String in InfoBean; unset reads as 0.
             */
            public int getOpa_ot_lcount() {
                return opa_ot_lcount;
            }

            public void setOpa_ot_lcount(int opa_ot_lcount) {
                this.opa_ot_lcount = opa_ot_lcount;
            }

            public String getOpa_ot_center() {
                return opa_ot_center;
            }

            public void setOpa_ot_center(String opa_ot_center) {
                this.opa_ot_center = opa_ot_center;
            }

            public String getOpa_ot_right() {
                return opa_ot_right;
            }

            public void setOpa_ot_right(String opa_ot_right) {
                this.opa_ot_right = opa_ot_right;
            }
        }

        /**
         * Carries nine of the ten InfoBean.OpenAd names, without kp_isshow; kp_id, kp_delay and
         * both date fields are int here rather than String.
         */
        public static class OpenAdBean {

            private int kp_id;
            private String kp_imglink;
            private String kp_imgtitle;
            private String kp_ggaddress;
            private int kp_delay;
            private int kp_start_date;
            private int kp_end_date;
            private String kp_ad_name;
            private Object kp_ad_pkname;

            public int getKp_id() {
                return kp_id;
            }

            public void setKp_id(int kp_id) {
                this.kp_id = kp_id;
            }

            public String getKp_imglink() {
                return kp_imglink;
            }

            public void setKp_imglink(String kp_imglink) {
                this.kp_imglink = kp_imglink;
            }

            public String getKp_imgtitle() {
                return kp_imgtitle;
            }

            public void setKp_imgtitle(String kp_imgtitle) {
                this.kp_imgtitle = kp_imgtitle;
            }

            public String getKp_ggaddress() {
                return kp_ggaddress;
            }

            public void setKp_ggaddress(String kp_ggaddress) {
                this.kp_ggaddress = kp_ggaddress;
            }

            /**
             * kp_delay defaults to 0 when never set.
             */
            public int getKp_delay() {
                return kp_delay;
            }

            public void setKp_delay(int kp_delay) {
                this.kp_delay = kp_delay;
            }

            /**
             * Start and end dates are stored as int rather than text, so any comparison between
             * them is numeric.
             */
            public int getKp_start_date() {
                return kp_start_date;
            }

            public void setKp_start_date(int kp_start_date) {
                this.kp_start_date = kp_start_date;
            }

            public int getKp_end_date() {
                return kp_end_date;
            }

            public void setKp_end_date(int kp_end_date) {
                this.kp_end_date = kp_end_date;
            }

            public String getKp_ad_name() {
                return kp_ad_name;
            }

            public void setKp_ad_name(String kp_ad_name) {
                this.kp_ad_name = kp_ad_name;
            }

            /**
             * kp_ad_pkname is Object, unlike the String it is in InfoBean.OpenAd, so a caller
             * needs a type check before using it as a package name.
             */
            public Object getKp_ad_pkname() {
                return kp_ad_pkname;
            }

            public void setKp_ad_pkname(Object kp_ad_pkname) {
                this.kp_ad_pkname = kp_ad_pkname;
            }
        }

        /**
         * Carries the response fields of InfoBean.CardsItem without Page, position,
         * isOptionShowing, img_link1 or img_link2, so a new CardsBean holds only what is set on it
         * and Page is 0 rather than 1.
         */
        public static class CardsBean {

            private int id;
            private String title;
            private String imgurl;
            private int buttype;
            private int posid;
            private String botitle;
            private String subbotitl;
            private String botitleurl;
            private String subbotitlurl;
            /**
             * Each StylesBean pairs a styleid with its own group1 list, the same shape as
             * InfoBean.CardsItem.Style but with Group1Bean in place of Item.
             */
            private List<StylesBean> styles;

            public int getId() {
                return id;
            }

            public void setId(int id) {
                this.id = id;
            }

            public String getTitle() {
                return title;
            }

            public void setTitle(String title) {
                this.title = title;
            }

            public String getImgurl() {
                return imgurl;
            }

            public void setImgurl(String imgurl) {
                this.imgurl = imgurl;
            }

            /**
             * buttype and posid are ints that default to 0; no value range is enforced.
             */
            public int getButtype() {
                return buttype;
            }

            public void setButtype(int buttype) {
                this.buttype = buttype;
            }

            public int getPosid() {
                return posid;
            }

            public void setPosid(int posid) {
                this.posid = posid;
            }

            public String getBotitle() {
                return botitle;
            }

            public void setBotitle(String botitle) {
                this.botitle = botitle;
            }

            public String getSubbotitl() {
                return subbotitl;
            }

            public void setSubbotitl(String subbotitl) {
                this.subbotitl = subbotitl;
            }

            public String getBotitleurl() {
                return botitleurl;
            }

            public void setBotitleurl(String botitleurl) {
                this.botitleurl = botitleurl;
            }

            public String getSubbotitlurl() {
                return subbotitlurl;
            }

            public void setSubbotitlurl(String subbotitlurl) {
                this.subbotitlurl = subbotitlurl;
            }

            public List<StylesBean> getStyles() {
                return styles;
            }

            public void setStyles(List<StylesBean> styles) {
                this.styles = styles;
            }

            public static class StylesBean {

                private int styleid;
                private List<Group1Bean> group1;

                public int getStyleid() {
                    return styleid;
                }

                public void setStyleid(int styleid) {
                    this.styleid = styleid;
                }

                public List<Group1Bean> getGroup1() {
                    return group1;
                }

                public void setGroup1(List<Group1Bean> group1) {
                    this.group1 = group1;
                }

                /**
                 * Row record overlapping Item, with down_url and app_pkgname that Item lacks;
                 * datetimes and content_loc are int here but String in Item, while number is
                 * Object here but int in Item, so data moved between the two needs conversion per
                 * field.
                 */
                public static class Group1Bean {

                    private String title;
                    private String img_link1;
                    private Object img_link2;
                    private Object img_link3;
                    private String address;
                    private int datetimes;
                    private Object source;
                    private Object type_sign;
                    private int id;
                    private Object content;
                    private Object about;
                    private Object down_url;
                    private String app_pkgname;
                    private Object number;
                    private int content_loc;
                    private String crc32;
                    private Object subtitle;

                    public int getId() {
                        return id;
                    }

                    public void setId(int id) {
                        this.id = id;
                    }

                    public String getTitle() {
                        return title;
                    }

                    public void setTitle(String title) {
                        this.title = title;
                    }

                    public String getImg_link1() {
                        return img_link1;
                    }

                    public void setImg_link1(String img_link1) {
                        this.img_link1 = img_link1;
                    }

                    public Object getImg_link2() {
                        return img_link2;
                    }

                    public void setImg_link2(Object img_link2) {
                        this.img_link2 = img_link2;
                    }

                    public Object getImg_link3() {
                        return img_link3;
                    }

                    public void setImg_link3(Object img_link3) {
                        this.img_link3 = img_link3;
                    }

                    public String getAddress() {
                        return address;
                    }

                    public void setAddress(String address) {
                        this.address = address;
                    }

                    /**
                     * datetimes is an int here, so a time held as text in Item.datetimes must be
                     * parsed when copied in, and an unset value reads as 0.
                     */
                    public int getDatetimes() {
                        return datetimes;
                    }

                    public void setDatetimes(int datetimes) {
                        this.datetimes = datetimes;
                    }

                    public Object getSource() {
                        return source;
                    }

                    public void setSource(Object source) {
                        this.source = source;
                    }

                    public Object getType_sign() {
                        return type_sign;
                    }

                    public void setType_sign(Object type_sign) {
                        this.type_sign = type_sign;
                    }



                    public Object getContent() {
                        return content;
                    }

                    public void setContent(Object content) {
                        this.content = content;
                    }

                    public Object getAbout() {
                        return about;
                    }

                    public void setAbout(Object about) {
                        this.about = about;
                    }

                    /**
                     * down_url has no counterpart in Item; as Object it may hold any value,
                     * including null.
                     */
                    public Object getDown_url() {
                        return down_url;
                    }

                    public void setDown_url(Object down_url) {
                        this.down_url = down_url;
                    }

                    /**
                     * app_pkgname has no same-named field in Item, which uses packagename, so
                     * copying between them needs an explicit mapping.
                     */
                    public String getApp_pkgname() {
                        return app_pkgname;
                    }

                    public void setApp_pkgname(String app_pkgname) {
                        this.app_pkgname = app_pkgname;
                    }

                    /**
                     * number is Object here but int in Item, so a copy needs a cast or parse, and
                     * a null must be handled before unboxing.
                     */
                    public Object getNumber() {
                        return number;
                    }

                    public void setNumber(Object number) {
                        this.number = number;
                    }

                    /**
                     * content_loc is an int here but a String in Item; an unset value reads as 0.
                     */
                    public int getContent_loc() {
                        return content_loc;
                    }

                    public void setContent_loc(int content_loc) {
                        this.content_loc = content_loc;
                    }

                    /**
                     * crc32 is a String, matching Item.crc32, so it can be copied across directly.
                     */
                    public String getCrc32() {
                        return crc32;
                    }

                    public void setCrc32(String crc32) {
                        this.crc32 = crc32;
                    }

                    /**
                     * subtitle is Object here, while Item has both a String subtitle and a String
                     * sub_title.
                     */
                    public Object getSubtitle() {
                        return subtitle;
                    }

                    public void setSubtitle(Object subtitle) {
                        this.subtitle = subtitle;
                    }
                }
            }
        }
    }
}
