/*
 * Callback contract that takes a list of CertificationModel objects to add and a single model to
 * remove.
 */
package com.tellano.interfaces;

import com.tellano.Model.CertificationModel;

import java.util.ArrayList;

public interface CertificateListner {
   void add(ArrayList<CertificationModel> added);
   void remove(CertificationModel model);
}
