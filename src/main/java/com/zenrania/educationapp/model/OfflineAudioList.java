/*
 * Carries an audio name and a file path between Android components as a Parcelable. Values come
 * from the setters or from a Parcel, and writeToParcel and the Parcel constructor form the round
 * trip.
 */
package com.zenrania.educationapp.model;

import android.os.Parcel;
import android.os.Parcelable;

public class OfflineAudioList implements Parcelable {
  private String audioName;
  private String filePath;

  public OfflineAudioList() {
  }

  /**
   * Reads in the order writeToParcel writes, name then path; changing one order without the other
   * swaps the two fields.
   */
  protected OfflineAudioList(Parcel in) {
    audioName = in.readString();
    filePath = in.readString();
  }

  public static final Creator<OfflineAudioList> CREATOR = new Creator<OfflineAudioList>() {
    @Override
    public OfflineAudioList createFromParcel(Parcel in) {
      return new OfflineAudioList(in);
    }

    @Override
    public OfflineAudioList[] newArray(int size) {
      return new OfflineAudioList[size];
    }
  };

  public String getAudioName() {
    return audioName;
  }

  public void setAudioName(String audioName) {
    this.audioName = audioName;
  }

  public String getFilePath() {
    return filePath;
  }

  public void setFilePath(String filePath) {
    this.filePath = filePath;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeString(audioName);
    dest.writeString(filePath);
  }
}
