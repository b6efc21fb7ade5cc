/*
 * The article page's script (DetailActivity loads it after the content). It applies the page's <meta>
 * settings (night_mode, font_size, load_image), shows the article's images and answers the app's calls:
 * TouTiao.setDayMode(1 day | 0 night), TouTiao.setFontSize('s'|'m'|'l'|'xl'), insertDiv(context) and
 * image_load_cb(index, isAd, videoShown). A tap on an image follows its bytedance://large_image link.
 * Without the page's image_detail the images come through the app's ImageProvider.
 */
(function () {
    var IMAGE_PROVIDER = 'content://com.selravel.browser.minusscreen.image/image';

    function meta(name) {
        var m = document.querySelector('meta[name="' + name + '"]');
        return m ? m.getAttribute('content') : null;
    }

    function showImage(anchor, index, force) {
        var mode = meta('load_image');
        if (mode === 'none' && !force) {
            return;
        }
        var src = anchor.getAttribute(mode === 'thumb' ? 'thumb_src' : 'origin_src');
        var holder = anchor.querySelector('.i-holder');
        if (!src || !holder) {
            return;
        }
        if (typeof image_detail === 'undefined') {
            src = IMAGE_PROVIDER + '?url=' + encodeURIComponent(src) + '&group_id=' + meta('group_id')
                + '&index=' + index + '&ad=0';
        }
        var img = new Image();
        img.onload = function () { anchor.className += ' loaded'; };
        img.src = src;
        holder.innerHTML = '';
        holder.appendChild(img);
    }

    function images() {
        return document.querySelectorAll('a.image');
    }

    window.TouTiao = {
        setDayMode: function (day) {
            var classes = document.body.className.replace(/\bnight\b/g, '').trim();
            document.body.className = day ? classes : classes + ' night';
        },
        setFontSize: function (size) {
            var classes = document.body.className.replace(/\bfont_\w+/g, '').trim();
            document.body.className = classes + ' font_' + size;
        }
    };

    window.insertDiv = function (context) {
        var div = document.createElement('div');
        div.innerHTML = typeof context === 'string' ? context : (context && context.html) || '';
        document.body.appendChild(div);
    };

    window.image_load_cb = function (index) {
        var list = images();
        if (index >= 0 && index < list.length) {
            showImage(list[index], index, true);
        }
    };

    TouTiao.setDayMode(meta('night_mode') === '1' ? 0 : 1);
    TouTiao.setFontSize(meta('font_size') || 'm');
    var list = images();
    for (var i = 0; i < list.length; i++) {
        showImage(list[i], i, false);
    }
})();
