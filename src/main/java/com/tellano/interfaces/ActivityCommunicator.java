/*
 * Callback contract through which an implementer receives a list of ExperienceModel objects.
 */
package com.tellano.interfaces;

import com.tellano.Model.ExperienceModel;

import java.util.ArrayList;

public interface ActivityCommunicator {
    public void passDataToActivity(ArrayList<ExperienceModel> experiences);

}
