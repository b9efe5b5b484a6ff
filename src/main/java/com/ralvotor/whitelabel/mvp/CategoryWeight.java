package com.ralvotor.whitelabel.mvp;

import io.realm.RealmObject;

import java.io.Serializable;

/**
 * Realm-stored category with a weight; the single-letter accessors come from io.realm.f_2.
 */
public class CategoryWeight extends RealmObject implements io.realm.f_2, Serializable {
    String categoryId;
    String categoryName;
    Double weight;

    public CategoryWeight() {
        // The no-argument constructor fills the strings with "" and leaves weight null.
        a("");
        b("");
        a("");
        b("");
    }


    /**
     * The Double salience is stored as given, null included.
     */
    public CategoryWeight(String categoryId, String categoryName, Double salience) {
        a("");
        b("");
        a(categoryId);
        b(categoryName);
        a(salience);
    }


    @Override
    public Double B_() {
        return weight;
    }

    @Override
    public void a(Double weight2) {
        this.weight = weight2;
    }

    @Override
    public String a() {
        return categoryId;
    }

    @Override
    public void a(String categoryId2) {
        this.categoryId = categoryId2;
    }

    @Override
    public String b() {
        return categoryName;
    }

    @Override
    public void b(String categoryName2) {
        this.categoryName = categoryName2;
    }
}
