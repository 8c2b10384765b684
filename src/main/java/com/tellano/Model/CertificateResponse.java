package com.tellano.Model;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.List;

/**
 * The reply of the certifications list as Retrofit reads it.
 */
public class CertificateResponse {

    @SerializedName("data")
    @Expose
    private List<CertificationModel> data;

    public List<CertificationModel> getData() {
        return data;
    }
}
