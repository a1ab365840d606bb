package cn.briritia.mobile.culture.domain;

/**
 * The categoryGet answer as the home pages read it (relation, videodata, relationhot). Same
 * answer and shape as CategoryGetBean.
 */
public class CategoryAdvsBean extends CategoryGetBean {
}
