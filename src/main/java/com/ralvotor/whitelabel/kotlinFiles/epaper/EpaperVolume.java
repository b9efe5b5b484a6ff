package com.ralvotor.whitelabel.kotlinFiles.epaper;

import android.os.Parcel;
import android.os.Parcelable;

import io.realm.RealmObject;
import io.realm.at;

/**
 * Realm-persisted, parcelable e-paper volume; the single-letter accessors come from the
 * io.realm.at interface and read and write the same fields as the named getters and setters.
 */
public class EpaperVolume
  extends RealmObject
  implements Parcelable, at
{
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
  
  public EpaperVolume()
  {
    // Empty strings and zero stand in for null so the fields always hold values.
    this("", 0, false, "", false);
  }
  
  public EpaperVolume(Parcel parcel)
  {
    // Reads in the same order writeToParcel writes: name, page, favorite byte, thumb. downloaded
    // is never parcelled and always comes back false.
    this(parcel.readString(), parcel.readInt(), parcel.readByte() != (byte) 0, parcel.readString(), false);
  }
  
  public EpaperVolume(String volumeName, int pageNumber, boolean favorite, String thumb, boolean downloaded)
  {
    // Fields are set through the accessors, not assigned directly.
    b(volumeName);
    b(pageNumber);
    c(favorite);
    c(thumb);
    d(downloaded);
  }
  
  public final int getPage()
  {
    return d();
  }
  
  public final void setPage(int paramInt)
  {
    b(paramInt);
  }
  
  public final void setVolumeName(String paramString)
  {
    b(paramString);
  }
  
  public final void setFavorite(boolean paramBoolean)
  {
    c(paramBoolean);
  }
  
  public void b(int paramInt)
  {
    this.pageNumber = paramInt;
  }
  
  @Override
  public void b(String paramString)
  {
    this.volumeName = paramString;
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
    d(paramBoolean);
  }
  
  public final boolean isFavorite()
  {
    return e();
  }
  
  @Override
  public String c()
  {
    return this.volumeName;
  }
  
  @Override
  public void c(String paramString)
  {
    this.thumb = paramString;
  }
  
  @Override
  public void c(boolean paramBoolean)
  {
    this.favorite = paramBoolean;
  }
  
  @Override
  public int d()
  {
    return this.pageNumber;
  }
  
  @Override
  public void d(boolean paramBoolean)
  {
    this.downloaded = paramBoolean;
  }
  
  @Override
  public int describeContents()
  {
    return 0;
  }
  
  @Override
  public boolean e()
  {
    return this.favorite;
  }
  
  @Override
  public String f()
  {
    return this.thumb;
  }
  
  @Override
  public boolean g()
  {
    return this.downloaded;
  }
  
  /**
   * Any field added here must be read in the same position in the Parcel constructor.
   */
  @Override
  public void writeToParcel(Parcel parcel, int flags)
  {
    parcel.writeString(c());
    parcel.writeInt(d());
    parcel.writeByte(e() ? (byte) 1 : (byte) 0);
    parcel.writeString(f());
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
