package com.tellano.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply of the experiences list as Retrofit reads it.
 */
public class ExperienceResponse {

    @SerializedName("shortMsg")
    @Expose
    private String shortMsg;
    @SerializedName("data")
    @Expose
    private List<ExperienceModel> data;

    public String getShortMsg() {
        return shortMsg;
    }

    public List<ExperienceModel> getData() {
        return data;
    }
}
