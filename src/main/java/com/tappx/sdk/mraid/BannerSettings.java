/*
 * Parcelable bag of banner settings: width, height, maximum duration, the muted, closable and
 * skippable flags, a placement and a format, with setters that return this for chaining. Placement
 * starts as NONE and its setter turns null into NONE, while format starts as null. Placement and
 * format go through the parcel as strings via their toValue and fromValue methods.
 */
package com.tappx.sdk.mraid;

import android.os.Parcel;
import android.os.Parcelable;

import com.tappx.core.ad.settings.Format;
import com.tappx.core.ad.settings.Placement;

public class BannerSettings implements Parcelable {
   private int width;
   private int maxDuration;
   private int height;
   private boolean muted;
   private boolean closable;
   private boolean skippable;
   private Placement placement = Placement.NONE;
   private Format format;
   /**
    * The Creator is declared without a type argument, so its methods return Object, and the array
    * is still created as BannerSettings[].
    */
   public static final Creator<BannerSettings> CREATOR = new Creator() {
      public final Object createFromParcel(Parcel parcel) {
         return new BannerSettings(parcel);
      }

      public final Object[] newArray(int size) {
         return new BannerSettings[size];
      }
   };

   public BannerSettings() {
   }

   /**
    * Reads the fields in exactly the order writeToParcel writes them: width, muted, placement,
    * maxDuration, height, closable, skippable, format. Changing the order on one side only would
    * misread every field after the change. Each boolean is one byte, and any non-zero byte means
    * true.
    */
   private BannerSettings(Parcel parcel) {
      this.width = parcel.readInt();
      this.muted = parcel.readByte() != 0;
      this.placement = Placement.fromValue(parcel.readString());
      this.maxDuration = parcel.readInt();
      this.height = parcel.readInt();
      this.closable = parcel.readByte() != 0;
      this.skippable = parcel.readByte() != 0;
      this.format = Format.fromValue(parcel.readString());
   }

   public int getWidth() {
      return this.width;
   }

   public BannerSettings setWidth(int width) {
      this.width = width;
      return this;
   }

   public BannerSettings setMuted(boolean muted) {
      this.muted = muted;
      return this;
   }

   public boolean isMuted() {
      return this.muted;
   }

   public Placement getPlacement() {
      return this.placement;
   }

   /**
    * Turning null into NONE keeps this setter from ever storing a null placement.
    */
   public BannerSettings setPlacement(Placement placement) {
      if(placement == null) {
         placement = Placement.NONE;
      }

      this.placement = placement;
      return this;
   }

   public int getMaxDuration() {
      return this.maxDuration;
   }

   public BannerSettings setMaxDuration(int maxDuration) {
      this.maxDuration = maxDuration;
      return this;
   }

   public int getHeight() {
      return this.height;
   }

   public BannerSettings setHeight(int height) {
      this.height = height;
      return this;
   }

   public boolean isClosable() {
      return this.closable;
   }

   public BannerSettings setClosable(boolean closable) {
      this.closable = closable;
      return this;
   }

   public boolean isSkippable() {
      return this.skippable;
   }

   public BannerSettings setSkippable(boolean skippable) {
      this.skippable = skippable;
      return this;
   }

   public Format getFormat() {
      return this.format;
   }

   public BannerSettings setFormat(Format format) {
      this.format = format;
      return this;
   }

   public int describeContents() {
      // 0 declares that the parcel holds no file descriptors.
      return 0;
   }

   /**
    * Must stay in step field by field with the Parcel constructor; see the read order there.
    */
   public void writeToParcel(Parcel parcel, int flags) {
      parcel.writeInt(this.width);
      parcel.writeByte((byte)(this.muted?1:0));
      parcel.writeString(Placement.toValue(this.placement));
      parcel.writeInt(this.maxDuration);
      parcel.writeInt(this.height);
      parcel.writeByte((byte)(this.closable?1:0));
      parcel.writeByte((byte)(this.skippable?1:0));
      parcel.writeString(Format.toValue(this.format));
   }
}
