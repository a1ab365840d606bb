package cn.briritia.mobile.culture.domain;

/**
 * The advsGet answer as the share and ad pages read it (link, title, advstext of the first
 * advert). Same answer and shape as AdvsInfo.
 */
public class AdvsGet extends AdvsInfo {
}
