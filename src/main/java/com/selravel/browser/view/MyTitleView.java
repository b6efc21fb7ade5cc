/*
 * Builds a title bar inside the activity's ur_title view. The Activity constructor inflates the
 * bar layout and adds it to that view, so this instance works as a controller while ur_title,
 * created from layout XML through the attribute constructor, holds the content. Callers then set
 * title texts, a second title line and menu icons. Menu icons are tracked in view_map under ids
 * the caller chooses, and can be replaced, hidden or removed by id. A MenuImageResourceListener
 * supplies icon images, gray and normal states and the back action, and must be set before those
 * paths run.
 */
package com.selravel.browser.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selravel.browser.R;

import java.util.HashMap;

public class MyTitleView extends LinearLayout {
    Activity context;
    TextView second_title_text1;
    TextView second_title_text2;
    MarqueeTextView title_text;
    ImageView back_img;
    LinearLayout second_title_view;
    LinearLayout text_checkbox_ll;
    LinearLayout menu_view;
    LinearLayout recomendNews;
    TextView newsText;
    /**
     * The ur_title view found in the activity; visibility and height calls act on it rather than
     * on this instance.
     */
    MyTitleView myTitleView;
    /**
     * Created lazily by addMenuView; methods that read it without a null check need a menu view
     * added first.
     */
    HashMap<Integer, View> view_map;
    RelativeLayout lay_title_back;
    private boolean isParentPage;
    private MenuImageResourceListener imageResourceListener;

    /**
     * Needs the activity's content already set, with ur_title declared as a MyTitleView, or the
     * cast or the later addView fails.
     */
    public MyTitleView(Activity context) {
        super(context);
        this.context = context;
        myTitleView = (MyTitleView) (context.findViewById(R.id.ur_title));
        setOrientation(LinearLayout.HORIZONTAL);
        LayoutInflater inflater = LayoutInflater.from(context);
        View convertView = inflater.inflate(R.layout.lock_ur_title_view, null);
        title_text = (MarqueeTextView) convertView.findViewById(R.id.title_text_view);
        title_text.requestFocus();
        newsText = (TextView) convertView.findViewById(R.id.newsText);
        menu_view = (LinearLayout) convertView.findViewById(R.id.menu_view);
        text_checkbox_ll = (LinearLayout) convertView.findViewById(R.id.text_checkbox_ll);
        recomendNews = (LinearLayout) convertView.findViewById(R.id.recomendNews);
        lay_title_back = (RelativeLayout) convertView.findViewById(R.id.lay_title_back);
        back_img = (ImageView) convertView.findViewById(R.id.title_img_icon);
        second_title_view = (LinearLayout) convertView.findViewById(R.id.second_title_view);
        second_title_text1 = (TextView) convertView.findViewById(R.id.second_title_text1);
        second_title_text2 = (TextView) convertView.findViewById(R.id.second_title_text2);
        // setOnClickListener also makes the back area clickable, which the two-argument
        // constructor then overrides for parent pages.
        lay_title_back.setOnClickListener(new OnClickListener() {

            @Override
            public void onClick(View v) {

                // The listener is dereferenced on every tap, so setMenuImageResourceListener must
                // have been called first. It receives true for pages that are not parent pages.
                imageResourceListener.goBackPreviousPage(!isParentPage);

            }
        });
        myTitleView.addView(convertView, new LinearLayout.LayoutParams(
                LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    /**
     * A parent page has its back area made unclickable; any other page enables the back area,
     * shows it and hides the centre news block.
     */
    public MyTitleView(Activity context, boolean isParentPage) {
        this(context);
        this.isParentPage = isParentPage;
        if (isParentPage) {
            lay_title_back.setClickable(false);
        } else {
            lay_title_back.setClickable(true);
            recomendNews.setVisibility(View.INVISIBLE);
            lay_title_back.setVisibility(View.VISIBLE);
        }
    }

    public void setTitleViewVisibility(int status) {
        myTitleView.setVisibility(status);
    }

    /**
     * 获取布局高
     */
    public int getLayoutHeight() {
        return myTitleView.getHeight();
    }

    /**
     * Used when inflated from XML: only the superclass is set up, so the child-view fields stay
     * null. This instance serves as the container that the Activity constructor fills.
     */
    public MyTitleView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * 设置标题
     *
     * @param title
     */
    public void setTitle(String title) {
        if (title != null) {
            title_text.setText(title);
        }
    }


    /**
     * 设置标题是否可见
     *
     * @param visibility true可见
     *                   false不可⻅
     */
    public void setLaybackTitleVisibility(boolean visibility) {
        if (visibility) {
            title_text.setVisibility(View.VISIBLE);
        } else {
            title_text.setVisibility(View.INVISIBLE);

        }
    }

    public void setCenterTitleVisibility(boolean visibility) {
        if (visibility) {
            recomendNews.setVisibility(View.VISIBLE);
        } else {
            recomendNews.setVisibility(View.INVISIBLE);

        }
    }

    public void setCenterTitleText(String str) {
        newsText.setText(str);
    }

    /**
     * 设置标题颜色
     *
     * @param colorId
     */
    public void setTitleColor(int colorId) {
        // setTextColor takes a resolved color value, not a color resource id.
        title_text.setTextColor(colorId);
    }


    /**
     * 设置标题背景
     *
     * @param resId
     */
    public void setTitleBackGround(int resId) {
        if (lay_title_back != null) {
            lay_title_back.setBackgroundResource(resId);
        }
    }


    public void setTitle(int title) {
        // Non-positive resource ids are ignored.
        if (title > 0) {
            title_text.setText(title);
        }
    }

    public void setBackClicklintener(OnClickListener listener) {
        back_img.setOnClickListener(listener);
    }

    public void setImgBtnUnclickable(int _id) {
        // The id must already be in view_map; a missing id yields null here.
        view_map.get(_id).setClickable(false);
    }

    public void setImgBtnClickable(int _id) {
        view_map.get(_id).setClickable(true);
    }

    /**
     * Any existing icon with the same id is removed first, so each id maps to at most one icon.
     * The new icon is inserted at index 0, which puts the latest-added icon first in the strip,
     * and it is sized from the title menu dimension resources.
     */
    public void addMenuView(int _id, int drawable, OnClickListener listener) {
        if (view_map == null) {
            view_map = new HashMap<Integer, View>();
        }

        if (view_map.containsKey(_id)) {
            menu_view.removeView(view_map.get(_id));
            view_map.remove(_id);
        }

        ImageView menu_img = new ImageView(context);
        if (menu_img != null) {
            menu_img.setImageResource(drawable);

            // Called after the default image is set, so the listener can replace it; the listener
            // must be non-null here.
            imageResourceListener.setMenuImageResource(menu_img, _id);
            menu_img.setOnClickListener(listener);
            DisplayMetrics dm = new DisplayMetrics();

            Display display = context.getWindowManager().
                    getDefaultDisplay();
            display.getMetrics(dm);
            menu_view.addView(menu_img, 0, new LinearLayout.LayoutParams((int) (getResources().getDimension(R.dimen.lock_iv_title_menu_width)),
                    (int) (getResources().getDimension(R.dimen.lock_iv_title_menu_height))));
            view_map.put(_id, menu_img);
        }
    }

    public void addMenuView(int _id, Bitmap drawable, OnClickListener listener) {
        if (view_map == null) {
            view_map = new HashMap<Integer, View>();
        }

        if (view_map.containsKey(_id)) {
            menu_view.removeView(view_map.get(_id));
            view_map.remove(_id);
        }

        ImageView menu_img = new ImageView(context);
        if (menu_img != null) {
            menu_img.setImageBitmap(drawable);

            menu_img.setOnClickListener(listener);
            DisplayMetrics dm = new DisplayMetrics();
            //根据手机的分辨率设置left,right的padding值
            Display display = context.getWindowManager().
                    getDefaultDisplay();
            display.getMetrics(dm);
            // Side padding is set in raw pixels by screen width: 240 or less gives 5, up to 320
            // gives 8, up to 640 gives 12, and wider gives 20. For example, a 720-pixel-wide
            // screen pads 20 on each side and a 480-pixel one pads 12.
            if(dm.widthPixels <= 240){
                menu_img.setPadding(5,0,5,0);
            }else if(dm.widthPixels <= 320){
                menu_img.setPadding(8,0,8,0);
            }else if(dm.widthPixels <= 480){
                menu_img.setPadding(12,0,12,0);
            }else if(dm.widthPixels <= 550){
                menu_img.setPadding(12,0,12,0);
            }else if(dm.widthPixels <= 640){
                menu_img.setPadding(12,0,12,0);
            }else{
                menu_img.setPadding(20,0,20,0);
            }
            // Unlike the resource-id variant, the icon's width follows the bitmap and its height
            // follows the strip.
            menu_view.addView(menu_img, 0, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT,
                    LayoutParams.MATCH_PARENT));
            view_map.put(_id, menu_img);
        }
    }


    public void addMenuView(int _id, int drawable, View view, OnClickListener listener) {

    }


    /**
     * Unknown ids are ignored; the map entry is removed even if its view was null.
     */
    public void removeMenuView(int id) {
        if (view_map != null && view_map.containsKey(id)) {
            View view = view_map.get(id);
            if (view != null) {
                menu_view.removeView(view);
            }
            view_map.remove(id);

        }
    }


    /**
     * statue is passed straight to setVisibility, so it takes View visibility constants.
     */
    public void setMenuViewStatue(int id, int statue) {
        if (view_map != null && view_map.containsKey(id)) {
            View view = view_map.get(id);
            view.setVisibility(statue);
        }
    }


    public View getMenuView(int id) {
        if (view_map != null && view_map.containsKey(id)) {
            return view_map.get(id);
        } else {
            return null;
        }
    }

    public void setMenuVisibility(int visibility) {
        menu_view.setVisibility(visibility);
    }



    /**
     * Toggles the text/checkbox row, while setMenuVisibility toggles the icon strip.
     */
    public void setMenuViewVisibility(int visibility) {
        text_checkbox_ll.setVisibility(visibility);
    }


    public void setMenuBackground(int id, int drawable) {
        // Replaces the image source of an ImageView entry; non-positive ids, unknown ids and
        // entries that are not ImageViews are ignored.
        if (drawable > 0 && view_map != null) {

            View view = view_map.get(id);
            if (view != null) {
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageResource(drawable);
                }
            }
        }
    }

    public void setMenuBackground(int id, Drawable drawable) {
        if (drawable != null && view_map != null) {

            View view = view_map.get(id);
            if (view != null) {
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageDrawable(drawable);
                }
            }
        }
    }

    public void setMenuBackground(int id, Bitmap bitmap) {
        if (bitmap != null && view_map != null) {
            View view = view_map.get(id);
            if (view != null) {
                if (view instanceof ImageView) {
                    ImageView imageView = (ImageView) view;
                    imageView.setImageBitmap(bitmap);
                }
            }
        }
    }

    /**
     * The button is appended at the end and not recorded in view_map, so it can't be hidden or
     * removed by id.
     */
    public void addMenuButton(String text, OnClickListener listener) {
        Button menu_view_btn = new Button(context);
        menu_view_btn.setText(text);
        menu_view_btn.setOnClickListener(listener);
        menu_view.addView(menu_view_btn, new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
    }

    public void setSecondTitleVisibility(int visibility){
        second_title_view.setVisibility(visibility);
    }

    public void setSecondText1(int resId){
        if(resId > 0){
            second_title_text1.setText(resId);
        }
    }

    public void setSecondText1(String text){
        if(text != null){
            second_title_text1.setText(text);
        }
    }

    /**
     * Sets the second line's text from a resource id and, unlike setSecondText2, does not skip
     * non-positive ids.
     */
    public void setSecondText2Visibility(int resId){
        second_title_text2.setText(resId);
    }

    public void setSecondText2(int resId){
        if(resId > 0){
            second_title_text2.setText(resId);
        }
    }

    public void setSecondText2(String text){
        if(text != null){
            second_title_text2.setText(text);
        }
    }

    /**
     * Hands the icon for the id to the listener to restyle. The entry is cast to ImageView, and
     * both the map and the listener must already be set.
     */
    public void setImgBtnGray(int _id) {
        imageResourceListener.setImageBtnGray((ImageView) view_map.get(_id), _id);
    }

    public void setImgBtnNormal(int _id) {
        imageResourceListener.setImageBtnNormal((ImageView) view_map.get(_id), _id);
    }

    /**
     * Host callbacks: the first three receive an icon view with its menu id, and the last receives
     * the back action, with true when this page is not a parent page.
     */
    public interface MenuImageResourceListener {
        void setMenuImageResource(ImageView imageView, int resId);

        void setImageBtnNormal(ImageView imageView, int resId);

        void setImageBtnGray(ImageView imageView, int resId);

        void goBackPreviousPage(boolean isPreviousPage);
    }

    public void setMenuImageResourceListener(MenuImageResourceListener imageResourceListener) {
        this.imageResourceListener = imageResourceListener;
    }
}
