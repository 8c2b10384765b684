package com.tellano.Model;

import android.os.Parcel;

/**
 * A certification from the certifications list (CertificationData) or a user's
 * user_certifications: the same id, title, image (flag) and selection as an experience.
 */
public class CertificationModel extends ExperienceModel {

    public CertificationModel() {
    }

    protected CertificationModel(Parcel in) {
        super(in);
    }

    public static final Creator<CertificationModel> CREATOR = new Creator<CertificationModel>() {
        @Override
        public CertificationModel createFromParcel(Parcel source) {
            return new CertificationModel(source);
        }

        @Override
        public CertificationModel[] newArray(int size) {
            return new CertificationModel[size];
        }
    };
}
