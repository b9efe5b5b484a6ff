/*
 * Holds one category id and name as a Realm object. ContentRepository turns each Category3 of an
 * article into one of these for storage, and back into a Category3 when it reads the cache.
 */
package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Realm-stored category id and name; getCategoryId and getCategoryName read through the accessors
 * from io.realm.com_ralvotor_whitelabel_mvp_CategoryPairRealmProxyInterface.
 */
public class CategoryPair extends RealmObject implements io.realm.com_ralvotor_whitelabel_mvp_CategoryPairRealmProxyInterface, Serializable {
    private String categoryId;
    private String categoryName;

    /**
     * Realm requires this no-argument constructor; both fields start as null.
     */
    public CategoryPair(){

    }
    public CategoryPair(String categoryId, String categoryName){
        realmSet$categoryId(categoryId);
        realmSet$categoryName(categoryName);
    }


    @Override
    public String realmGet$categoryId() {
        return categoryId;
    }

    public String getCategoryName() {
        return realmGet$categoryName();
    }

    @Override
    public void realmSet$categoryId(String value) {
        this.categoryId = value;
    }

    /**
     * getCategoryId and getCategoryName are the only plain getters. There are no plain setters, so
     * values are set through the constructor or the realmSet$ methods.
     */
    public String getCategoryId() {
        return realmGet$categoryId();
    }

    @Override
    public void realmSet$categoryName(String value) {
        this.categoryName = value;
    }

    @Override
    public String realmGet$categoryName() {
        return categoryName;
    }
}
