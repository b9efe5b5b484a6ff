package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Realm-stored category id and name; getCategoryId and getCategoryName read through the accessors
 * from io.realm.h_2.
 */
public class CategoryPair extends RealmObject implements io.realm.h_2, Serializable {
    private String categoryId;
    private String categoryName;

    public CategoryPair(){

    }
    public CategoryPair(String categoryId, String categoryName){
        a(categoryId);
        b(categoryName);
    }


    @Override
    public String C_() {
        return categoryId;
    }

    public String getCategoryName() {
        return d();
    }

    @Override
    public void a(String categoryId) {
        this.categoryId = categoryId;
    }

    public String getCategoryId() {
        return C_();
    }

    @Override
    public void b(String categoryName) {
        this.categoryName = categoryName;
    }

    @Override
    public String d() {
        return categoryName;
    }
}
