package com.tellano.interfaces;

import com.tellano.Model.ExperienceModel;

import java.util.ArrayList;

public interface SupplierExperiencesListner
{
    /**
     * aMethod gets the whole list, while remove gets one ExperienceModel.
     */
    public void aMethod(ArrayList<ExperienceModel> bookingList);
    void remove(ExperienceModel model);
}
