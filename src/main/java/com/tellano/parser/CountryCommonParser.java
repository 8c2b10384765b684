package com.tellano.parser;

import com.tellano.Model.CertificationModel;
import com.tellano.Model.ExperienceModel;
import com.tellano.beans.CountryBean;
import com.tellano.beans.OfferBean;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.ArrayList;

/**
 * Parses the lists the app keeps as JSON strings in AppSharedPreference: the server's country list
 * (getcountries, kept for countries, interests and services), its service/offer list, and the
 * user's experiences and certifications. Each method gives the entries read before any failure,
 * so an empty or malformed string gives an empty list.
 */
public class CountryCommonParser {

    /**
     * Reads countries the way RegisterActivity does: id, name, ISD code ("country_code" and
     * "phonecode") and flag.
     */
    public ArrayList<CountryBean> parseCountry(String countryList) {
        ArrayList<CountryBean> mCountryList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(countryList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                CountryBean countryBean = new CountryBean();
                countryBean.setId(jsonObject.optString("id"));
                countryBean.setCountryName(jsonObject.optString("country_name"));
                countryBean.setCountryCode(jsonObject.optString("country_code"));
                countryBean.setCountryPhoneCode(jsonObject.optString("phonecode"));
                countryBean.setFlag(jsonObject.optString("flag"));
                mCountryList.add(countryBean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mCountryList;
    }

    /**
     * The countries of interest come from the same getcountries list.
     */
    public ArrayList<CountryBean> parseIntrest(String intrestList) {
        return parseCountry(intrestList);
    }

    /**
     * Reads the service/offer list: id, title and the image, kept as the flag.
     */
    public ArrayList<OfferBean> parseOffer(String offerList) {
        ArrayList<OfferBean> mOfferList = new ArrayList<>();
        try {
            JSONArray jsonArray = new JSONArray(offerList);
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject jsonObject = (JSONObject) jsonArray.get(i);
                OfferBean bean = new OfferBean();
                bean.setId(jsonObject.optString("id"));
                bean.setTitle(jsonObject.optString("title"));
                bean.setFlag(jsonObject.optString("image"));
                mOfferList.add(bean);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return mOfferList;
    }

    /**
     * Reads the user's stored user_experiences with UserParser's rule.
     */
    public ArrayList<ExperienceModel> parseExperience(String experienceList) {
        try {
            return new UserParser().getSupplierExpereiece(new JSONArray(experienceList));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }

    /**
     * Reads the user's stored user_certifications with UserParser's rule.
     */
    public ArrayList<CertificationModel> parseCertification(String certificationList) {
        try {
            return new UserParser().getCertifcations(new JSONArray(certificationList));
        } catch (Exception e) {
            e.printStackTrace();
            return new ArrayList<>();
        }
    }
}
