/*
 * Collects the view ids that the screens look up into one class of static int fields, each holding
 * the value of the R.id entry with the same name. A screen can read ResIds.x wherever it would
 * read R.id.x and get the same number, so a field here must keep the name of its R.id entry to
 * stay paired with it. Many ids come in sets that share a tool prefix, such as the mosaic,
 * graffiti, text, watermark, filter and crop ids. The class holds no state beyond these numbers.
 */
package com.cylara.xjya;

/**
 * View ids that the screens look up.
 */
public final class ResIds {
    /**
     * Each value is read from R.id when ResIds is first loaded, so it always matches the id in the
     * generated R class.
     */
    public static final int adContainer = R.id.adContainer;
    public static final int baseMosaicButton = R.id.baseMosaicButton;
    public static final int cropButton = R.id.cropButton;
    public static final int cropCancelButton = R.id.cropCancelButton;
    public static final int cropConfirmButton = R.id.cropConfirmButton;
    public static final int cropImage = R.id.cropImage;
    public static final int etText = R.id.etText;
    public static final int filterButton = R.id.filterButton;
    public static final int filterCancelButton = R.id.filterCancelButton;
    public static final int filterConfirmButton = R.id.filterConfirmButton;
    /**
     * flPictureEditor and fl_container are separate ids; looking up the wrong one finds a
     * different view, or null when the layout has no view with that id.
     */
    public static final int flPictureEditor = R.id.flPictureEditor;
    public static final int fl_container = R.id.fl_container;
    public static final int graffitiApplyButton = R.id.graffitiApplyButton;
    public static final int graffitiButton = R.id.graffitiButton;
    public static final int graffitiCloseButton = R.id.graffitiCloseButton;
    public static final int graffitiEraserButton = R.id.graffitiEraserButton;
    public static final int graffitiPenButton = R.id.graffitiPenButton;
    public static final int groundGlassMosaicButton = R.id.groundGlassMosaicButton;
    public static final int iv_photo = R.id.iv_photo;
    public static final int iv_vip = R.id.iv_vip;
    public static final int iv_wallpaper = R.id.iv_wallpaper;
    public static final int loadingView = R.id.loadingView;
    public static final int magicImage = R.id.magicImage;
    public static final int mosaicApplyButton = R.id.mosaicApplyButton;
    public static final int mosaicButton = R.id.mosaicButton;
    public static final int mosaicCloseButton = R.id.mosaicCloseButton;
    public static final int mosaicPanel = R.id.mosaicPanel;
    public static final int paintPanel = R.id.paintPanel;
    public static final int qmuiEmptyView = R.id.qmuiEmptyView;
    public static final int recyclerFilter = R.id.recyclerFilter;
    public static final int recyclerGraffiti = R.id.recyclerGraffiti;
    public static final int recyclerText = R.id.recyclerText;
    public static final int recyclerWatermark = R.id.recyclerWatermark;
    public static final int recycler_mine = R.id.recycler_mine;
    public static final int recycler_picker_media = R.id.recycler_picker_media;
    public static final int recycler_view = R.id.recycler_view;
    public static final int redoButton = R.id.redoButton;
    public static final int resetButton = R.id.resetButton;
    public static final int rlCrop = R.id.rlCrop;
    public static final int rlFilter = R.id.rlFilter;
    public static final int rlGraffiti = R.id.rlGraffiti;
    public static final int rlMosaic = R.id.rlMosaic;
    public static final int rlText = R.id.rlText;
    public static final int rlWatermark = R.id.rlWatermark;
    public static final int seekBarAlpha = R.id.seekBarAlpha;
    public static final int seekBarGraffiti = R.id.seekBarGraffiti;
    public static final int seekBarMosaic = R.id.seekBarMosaic;
    public static final int stickerView = R.id.stickerView;
    public static final int textButton = R.id.textButton;
    public static final int textCloseButton = R.id.textCloseButton;
    public static final int textConfirmButton = R.id.textConfirmButton;
    /**
     * topBar and top_bar are two distinct ids. The about, feedback, sign-in, account and
     * membership screens read R.id.top_bar directly, not through this class.
     */
    public static final int topBar = R.id.topBar;
    public static final int top_bar = R.id.top_bar;
    public static final int tvAlpha = R.id.tvAlpha;
    public static final int tvText = R.id.tvText;
    public static final int tv_back = R.id.tv_back;
    public static final int tv_confirm = R.id.tv_confirm;
    public static final int tv_personal = R.id.tv_personal;
    public static final int undoButton = R.id.undoButton;
    public static final int watermarkBackButton = R.id.watermarkBackButton;
    public static final int watermarkButton = R.id.watermarkButton;
    public static final int watermarkCloseButton = R.id.watermarkCloseButton;
    public static final int web_view = R.id.web_view;

    /**
     * The private constructor stops anyone from creating instances, so the class is used only
     * through its static fields.
     */
    private ResIds() {
    }
}
