package cn.briritia.mobile.culture.domain;

/**
 * A related-category tile of categoryGet (relation, relationhot). It is a category entry, so it
 * takes every field from CategoryList.DataEntity. No Intent carries it as this type.
 */
public class RelationBean extends CategoryList.DataEntity {
}
