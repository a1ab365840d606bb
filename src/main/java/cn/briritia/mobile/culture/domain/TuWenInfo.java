package cn.briritia.mobile.culture.domain;

/**
 * The infoList answer as the text-and-image list reads it. Same answer and shape as ImgGrid, so
 * TuWenInfo.DataBean is ImgGrid.DataBean.
 */
public class TuWenInfo extends ImgGrid {
}
