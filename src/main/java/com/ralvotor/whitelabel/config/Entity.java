/*
 * Represents a named, typed entity with a salience score, built from JSON, from explicit values or
 * from a Parcel, which stores name, type and salience in that order. compareTo hands the
 * comparison to compareSalience, so sorting a list of Entity uses salience alone.
 */
package com.ralvotor.whitelabel.config;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public class Entity implements Parcelable,Comparable {
    String type = "";
    String name = "";
    Double salience;

    public Entity() {
    }

    public Entity(String type, String name, Double salience) {
        this.type = type;
        this.name = name;
        this.salience = salience;
    }

    public Entity(JSONObject jsonObject) {
        if (jsonObject != null) {
            this.name = jsonObject.optString("name");
            this.type = jsonObject.optString("type");
            // optDouble yields NaN when "salience" is missing or not a number, and Double.compare
            // ranks NaN above every other value, so such entities sort first.
            this.salience = jsonObject.optDouble("salience");
        }

    }

    public Entity(Parcel in) {
        name = in.readString();
        type = in.readString();
        salience = in.readDouble();

    }

    public static final Creator<Entity> CREATOR = new Creator<Entity>() {
        @Override
        public Entity createFromParcel(Parcel in) {
            return new Entity(in);
        }

        @Override
        public Entity[] newArray(int size) {
            return new Entity[size];
        }
    };

    // orders by salience, highest first
    public int compareSalience(Entity entity) {
        // Example: with this salience 0.2 and the other 0.8, Double.compare(0.8, 0.2) returns 1,
        // so this entity sorts after the other.
        return Double.compare(entity.getSalience(), salience);
    }

    public String getType() {
        return type;
    }

    public String getName() {
        return name;
    }

    public Double getSalience() {
        return salience;
    }


    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(name);
        dest.writeString(type);
        dest.writeDouble(salience);

    }

    @Override
    public int compareTo(Object o) {

        // The cast requires o to be an Entity.
        return compareSalience((Entity)o);

    }
}
