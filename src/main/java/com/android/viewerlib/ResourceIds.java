/*
 * Gathers the viewer library's resource ids in nested holder classes, one per resource type,
 * mirroring the host app's R (anim, color, drawable, layout, menu, style and id). Viewer code
 * reads its ids through these groups, so this class is the one place in the library tied to the
 * app's R package. Every constant equals the R field of the same name in the matching type. A
 * resource the app renames or drops therefore breaks the build here.
 */
package com.android.viewerlib;

import com.loksatta.epaper.R;

/**
 * The viewer library's resources, named in the app's R.
 */
public class ResourceIds {

    /**
     * Animation ids read from R.anim. Like every group here, the class is final and holds only int
     * constants.
     */
    public static final class AnimIds {
        public static final int slide_in_left = R.anim.slide_in_left;
        public static final int slide_out_left = R.anim.slide_out_left;
    }

    /**
     * ColorIds.white and DrawableIds.white share a name but come from R.color and R.drawable. They
     * are different ids and must each go to calls that expect their own resource type.
     */
    public static final class ColorIds {
        public static final int white = R.color.white;
    }

    /**
     * Drawable ids from R.drawable. See ColorIds for the white id that shares this name.
     */
    public static final class DrawableIds {
        public static final int epub_preferences = R.drawable.epub_preferences;
        public static final int white = R.drawable.white;
    }

    /**
     * Ten layout ids for setContentView or a LayoutInflater. The cropimageview layout here and the
     * CropImageView view id in ViewIds are different resource types despite the shared name.
     */
    public static final class LayoutIds {
        public static final int cropimageview = R.layout.cropimageview;
        public static final int download_service_item = R.layout.download_service_item;
        public static final int epub_bookmarkdialog = R.layout.epub_bookmarkdialog;
        public static final int epub_preferencesdialog = R.layout.epub_preferencesdialog;
        public static final int epubviewer_activity_main = R.layout.epubviewer_activity_main;
        public static final int pdf = R.layout.pdf;
        public static final int sections_dialog = R.layout.sections_dialog;
        public static final int sections_dialog_item = R.layout.sections_dialog_item;
        public static final int viewer_feedback = R.layout.viewer_feedback;
        public static final int viewer_plugin_image_gallery = R.layout.viewer_plugin_image_gallery;
    }

    /**
     * A single menu resource, inflated through a MenuInflater, for example in onCreateOptionsMenu.
     */
    public static final class MenuIds {
        public static final int activity_main = R.menu.activity_main;
    }

    /**
     * The field keeps R's form of the style name. aapt writes any dots in a style name as
     * underscores, so the style in XML may use dots instead.
     */
    public static final class StyleIds {
        public static final int Animations_Dialog_SlideBottom = R.style.Animations_Dialog_SlideBottom;
    }

    /**
     * Seventy-two view ids for findViewById, listed in ASCII order, with capitals before lower
     * case and before underscores. Keeping that order makes it easy to see where a new id belongs
     * and whether it is already present.
     */
    public static final class ViewIds {
        /**
         * CropImageView and ViewPages keep the capitalised names of their R fields, and the
         * ordering puts them ahead of every lower-case id.
         */
        public static final int CropImageView = R.id.CropImageView;
        public static final int ViewPages = R.id.ViewPages;
        public static final int btn_addtoshelf = R.id.btn_addtoshelf;
        public static final int btn_bookmarkfalse = R.id.btn_bookmarkfalse;
        public static final int btn_bookmarktrue = R.id.btn_bookmarktrue;
        public static final int btn_browse = R.id.btn_browse;
        public static final int btn_share = R.id.btn_share;
        public static final int btn_viewer_type = R.id.btn_viewer_type;
        public static final int cancel_clip = R.id.cancel_clip;
        public static final int clipPager = R.id.clipPager;
        public static final int create_clip = R.id.create_clip;
        public static final int cv = R.id.cv;
        public static final int epubbookmarks = R.id.epubbookmarks;
        public static final int epubpreferences = R.id.epubpreferences;
        public static final int epubtoc = R.id.epubtoc;
        /**
         * This is the same R.id.et_email that AppResources.IdRes uses, so account and viewer
         * screens share this id value. An id only has to be unique within the layout that
         * findViewById searches.
         */
        public static final int et_email = R.id.et_email;
        public static final int et_message = R.id.et_message;
        public static final int fl_main = R.id.fl_main;
        public static final int fl_navbarroot = R.id.fl_navbarroot;
        public static final int header_bar_value = R.id.header_bar_value;
        public static final int intitiate_clip = R.id.intitiate_clip;
        public static final int iv_back = R.id.iv_back;
        public static final int iv_bookmarked = R.id.iv_bookmarked;
        public static final int iv_clear = R.id.iv_clear;
        public static final int iv_delete = R.id.iv_delete;
        public static final int iv_epubZoomIn = R.id.iv_epubZoomIn;
        public static final int iv_epubZoomOut = R.id.iv_epubZoomOut;
        public static final int iv_epubnightflag = R.id.iv_epubnightflag;
        public static final int iv_epubnormalflag = R.id.iv_epubnormalflag;
        public static final int iv_epubsepiaflag = R.id.iv_epubsepiaflag;
        public static final int iv_item_image = R.id.iv_item_image;
        public static final int iv_moreoption = R.id.iv_moreoption;
        public static final int iv_navigation_bar_thumb = R.id.iv_navigation_bar_thumb;
        public static final int iv_next = R.id.iv_next;
        public static final int ll_content = R.id.ll_content;
        public static final int ll_headerbar = R.id.ll_headerbar;
        public static final int ll_navbar = R.id.ll_navbar;
        public static final int ll_navigation_values_holder = R.id.ll_navigation_values_holder;
        public static final int ll_options_layout = R.id.ll_options_layout;
        public static final int ll_problem = R.id.ll_problem;
        public static final int ll_progressloader = R.id.ll_progressloader;
        public static final int ll_switch_viewer = R.id.ll_switch_viewer;
        public static final int navigation_bar = R.id.navigation_bar;
        public static final int navigation_bar_thumb_value = R.id.navigation_bar_thumb_value;
        public static final int navigation_bar_value = R.id.navigation_bar_value;
        public static final int navigation_layout = R.id.navigation_layout;
        public static final int pb_jsloader = R.id.pb_jsloader;
        public static final int progressbar = R.id.progressbar;
        public static final int r_ad = R.id.r_ad;
        public static final int rlContainer = R.id.rlContainer;
        public static final int rl_addshelf = R.id.rl_addshelf;
        public static final int rl_headerbarparent = R.id.rl_headerbarparent;
        public static final int rl_share = R.id.rl_share;
        public static final int sb_readingstatus = R.id.sb_readingstatus;
        public static final int switcher = R.id.switcher;
        public static final int switcher_clip = R.id.switcher_clip;
        public static final int tvDownloadStatus = R.id.tvDownloadStatus;
        public static final int tv_bookmarkdialogcontent = R.id.tv_bookmarkdialogcontent;
        public static final int tv_bookmarkdialogtitle = R.id.tv_bookmarkdialogtitle;
        public static final int tv_epubnightmode = R.id.tv_epubnightmode;
        public static final int tv_epubnormalmode = R.id.tv_epubnormalmode;
        public static final int tv_epubsepiamode = R.id.tv_epubsepiamode;
        public static final int tv_item_name = R.id.tv_item_name;
        public static final int tv_pdfreadingmode = R.id.tv_pdfreadingmode;
        public static final int tv_pdftoggle = R.id.tv_pdftoggle;
        public static final int tv_previewmode = R.id.tv_previewmode;
        public static final int tv_progress = R.id.tv_progress;
        public static final int tv_progressloader_text = R.id.tv_progressloader_text;
        public static final int tv_title = R.id.tv_title;
        public static final int view_clip = R.id.view_clip;
        public static final int view_sections = R.id.view_sections;
        public static final int wb_epubdata = R.id.wb_epubdata;
    }
}
