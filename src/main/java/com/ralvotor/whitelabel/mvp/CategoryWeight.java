/*
 * Stores a category id, name and numeric weight as a Realm object. ContentRepository turns each
 * Entity of an article into one of these, putting the entity's name in categoryId, its type in
 * categoryName and its salience in weight. It reverses the same mapping when reading the cache.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Realm-stored category with a weight; the realmGet$/realmSet$ accessors come from
 * io.realm.com_ralvotor_whitelabel_mvp_CategoryWeightRealmProxyInterface.
 */
public class CategoryWeight extends RealmObject implements io.realm.com_ralvotor_whitelabel_mvp_CategoryWeightRealmProxyInterface, Serializable {
    String categoryId;
    String categoryName;
    /**
     * Boxed Double, so the weight may be null; the no-argument constructor leaves it null.
     */
    Double weight;

    /**
     * Id and name start as empty strings rather than null.
     */
    public CategoryWeight() {
        realmSet$categoryId("");
        realmSet$categoryName("");
        realmSet$categoryId("");
        realmSet$categoryName("");
    }


    public CategoryWeight(String categoryId, String categoryName, Double salience) {
        realmSet$categoryId("");
        realmSet$categoryName("");
        realmSet$categoryId(categoryId);
        realmSet$categoryName(categoryName);
        realmSet$weight(salience);
    }


    @Override
    public Double realmGet$weight() {
        return weight;
    }

    @Override
    public void realmSet$weight(Double value) {
        this.weight = value;
    }

    @Override
    public String realmGet$categoryId() {
        return categoryId;
    }

    @Override
    public void realmSet$categoryId(String value) {
        this.categoryId = value;
    }

    @Override
    public String realmGet$categoryName() {
        return categoryName;
    }

    @Override
    public void realmSet$categoryName(String value) {
        this.categoryName = value;
    }
}
