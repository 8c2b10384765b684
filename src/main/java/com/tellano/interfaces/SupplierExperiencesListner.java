package com.tellano.interfaces;

import com.tellano.Model.ExperienceModel;

import java.util.ArrayList;

public interface SupplierExperiencesListner
{
    /**
     * add gets the whole list, while remove gets one ExperienceModel.
     */
    public void add(ArrayList<ExperienceModel> added);
    void remove(ExperienceModel model);
}
