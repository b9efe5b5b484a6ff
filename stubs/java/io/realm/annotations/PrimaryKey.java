// Stand-in for Realm Java's io.realm.annotations.PrimaryKey: marks the field whose value identifies
// a row, so that copyToRealmOrUpdate and insertOrUpdate replace the row with the same key. Kept at
// run time here, as the Realm stand-in reads it by reflection.
package io.realm.annotations;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Retention(RetentionPolicy.RUNTIME)
@Target(ElementType.FIELD)
public @interface PrimaryKey {
}
