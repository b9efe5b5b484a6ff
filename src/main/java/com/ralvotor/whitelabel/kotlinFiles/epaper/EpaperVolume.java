/*
 * Stores one e-paper volume as a Realm object that can also be passed between Android components
 * in a Parcel. Every constructor and named accessor goes through the realmSet$/realmGet$ methods
 * instead of touching the fields directly. Only the volume name, page number, favorite flag and
 * thumb go into a Parcel. writeToParcel writes them, and the Parcel constructor, which
 * VolumeCreator calls, reads them back in the same order. Because downloaded, id and subscribed
 * are not carried, a rebuilt volume has downloaded false, id 0 and subscribed false.
 */
package com.ralvotor.whitelabel.kotlinFiles.epaper;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.com_ralvotor_whitelabel_kotlinFiles_epaper_EpaperVolumeRealmProxyInterface;

/**
 * Realm-persisted, parcelable e-paper volume; the realmGet$/realmSet$ accessors come from the
 * io.realm.com_ralvotor_whitelabel_kotlinFiles_epaper_EpaperVolumeRealmProxyInterface interface and read and write the same fields as the named getters and setters.
 */
public class EpaperVolume
  extends RealmObject
  implements Parcelable, com_ralvotor_whitelabel_kotlinFiles_epaper_EpaperVolumeRealmProxyInterface
{
  /**
   * Android finds the unparcelling factory through a public static field with exactly this name;
   * this factory rebuilds volumes through the Parcel constructor.
   */
  public static final VolumeCreator CREATOR = new VolumeCreator();
  private String volumeName;
  private int pageNumber;
  private boolean favorite;
  private String thumb;
  private boolean downloaded;
  // The e-paper (title) id of a subscribed collection entry, and whether it is subscribed; the
  // subscription screens query on "subscribed".
  private int id;
  private boolean subscribed;
  
  /**
   * Realm needs a public no-argument constructor; this one starts with an empty name and thumb,
   * page 0 and both flags false.
   */
  public EpaperVolume()
  {
    this("", 0, false, "", false);
  }
  
  public EpaperVolume(Parcel parcel)
  {
    // Java evaluates the arguments left to right, so the reads follow writeToParcel's write order:
    // name, page, favorite byte, thumb. A favorite byte of 1 becomes true, and downloaded is
    // always false because it is never written.
    this(parcel.readString(), parcel.readInt(), parcel.readByte() != (byte) 0, parcel.readString(), false);
  }
  
  public EpaperVolume(String volumeName, int pageNumber, boolean favorite, String thumb, boolean downloaded)
  {
    realmSet$volumeName(volumeName);
    realmSet$pageNumber(pageNumber);
    realmSet$favorite(favorite);
    realmSet$thumb(thumb);
    realmSet$downloaded(downloaded);
  }
  
  /**
   * Returns the page number under a shorter name; setPage writes the same field.
   */
  public final int getPage()
  {
    return realmGet$pageNumber();
  }
  
  public final void setPage(int paramInt)
  {
    realmSet$pageNumber(paramInt);
  }
  
  public final void setVolumeName(String paramString)
  {
    realmSet$volumeName(paramString);
  }
  
  public final void setFavorite(boolean paramBoolean)
  {
    realmSet$favorite(paramBoolean);
  }
  
  public void realmSet$pageNumber(int value)
  {
    this.pageNumber = value;
  }
  
  @Override
  public void realmSet$volumeName(String value)
  {
    this.volumeName = value;
  }
  
  public int getId()
  {
    return this.id;
  }

  public void setId(int id)
  {
    this.id = id;
  }

  public void setSubscribed(boolean subscribed)
  {
    this.subscribed = subscribed;
  }

  public final void setDownloaded(boolean paramBoolean)
  {
    realmSet$downloaded(paramBoolean);
  }
  
  public final boolean isFavorite()
  {
    return realmGet$favorite();
  }
  
  @Override
  public String realmGet$volumeName()
  {
    return this.volumeName;
  }
  
  @Override
  public void realmSet$thumb(String value)
  {
    this.thumb = value;
  }
  
  @Override
  public void realmSet$favorite(boolean value)
  {
    this.favorite = value;
  }
  
  @Override
  public int realmGet$pageNumber()
  {
    return this.pageNumber;
  }
  
  @Override
  public void realmSet$downloaded(boolean value)
  {
    this.downloaded = value;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public boolean realmGet$favorite()
  {
    return this.favorite;
  }
  
  @Override
  public String realmGet$thumb()
  {
    return this.thumb;
  }
  
  @Override
  public boolean realmGet$downloaded()
  {
    return this.downloaded;
  }
  
  /**
   * Any change to the written fields or their order must be mirrored in the Parcel constructor, or
   * later values are read into the wrong fields.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(realmGet$volumeName());
    parcel.writeInt(realmGet$pageNumber());
    parcel.writeByte(realmGet$favorite() ? (byte) 1 : (byte) 0);
    parcel.writeString(realmGet$thumb());
  }
  
  public static final class VolumeCreator
    implements Parcelable.Creator<EpaperVolume>
  {
    private VolumeCreator() {}
    
    @Override
    public EpaperVolume createFromParcel(Parcel parcel)
    {
      return new EpaperVolume(parcel);
    }
    
    @Override
    public EpaperVolume[] newArray(int size)
    {
      return new EpaperVolume[size];
    }
  }
}
