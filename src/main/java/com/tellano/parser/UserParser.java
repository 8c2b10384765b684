/*
 * Maps user JSON from the server into UserBean objects, including the nested lists of
 * destinations, countries, offers, experiences, certifications and feeds. getAllUserData runs
 * getUserObject on each array element, and getUserObject copies the scalar fields and then passes
 * each nested array to a helper that builds one bean per entry. Each nested section sits in its
 * own try, so a failure in one section leaves the others intact. Parsed lists are kept in instance
 * fields that each call reassigns, and a list is attached to the bean only when it has at least
 * one entry.
 */
package com.tellano.parser;

import com.tellano.Model.CertificationModel;
import com.tellano.Model.Destination;
import com.tellano.Model.ExperienceModel;
import com.tellano.beans.CountryBean;
import com.tellano.beans.FeedBean;
import com.tellano.beans.OfferBean;
import com.tellano.beans.UserBean;
import com.tellano.helperFunction.Logger;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

public class UserParser {

	private UserBean mUser;
	private ArrayList<UserBean> mAllUserData;
	private ArrayList<CountryBean> countryOfServices = new ArrayList<CountryBean>();
	private ArrayList<OfferBean> serviceToOffer = new ArrayList<OfferBean>();
	private ArrayList<CountryBean> countryOfIntrests = new ArrayList<CountryBean>();
	private ArrayList<Destination> whislist = new ArrayList<Destination>();
	private ArrayList<Destination> mDestinationofService = new ArrayList<Destination>();
	private ArrayList<FeedBean> mFeedList = new ArrayList<FeedBean>();
	private ArrayList<Destination> mDestinationOfInterest = new ArrayList<Destination>();
	private ArrayList<CertificationModel> mCertifcationlist = new ArrayList<CertificationModel>();
	private ArrayList<ExperienceModel> mExperiencelist = new ArrayList<ExperienceModel>();
	private ArrayList<OfferBean> mTravellerExperienceList = new ArrayList<OfferBean>();

	/**
	 * Returns an empty list for a null array. Each element is parsed inside its own try, so an
	 * element that getJSONObject rejects is skipped and the remaining elements are still read.
	 * Each call replaces mAllUserData.
	 */
	public ArrayList<UserBean> getAllUserData(JSONArray mJsonArray) {

		mAllUserData = new ArrayList<UserBean>();
		if (mJsonArray != null) {

			for (int i = 0; i < mJsonArray.length(); i++) {

				try {
					JSONObject jo = mJsonArray.getJSONObject(i);

					UserBean user = getUserObject(jo);

					if (user != null)

						mAllUserData.add(user);
				} catch (Exception e) {
					e.printStackTrace();
				}

			}

		}

		return mAllUserData;

	}

	/**
	 * Missing keys take the org.json defaults: optInt gives 0, optString gives "" and optDouble
	 * gives NaN.
	 */
	public UserBean getUserObject(JSONObject jUser) {

		UserBean mUser = new UserBean();

		// Only the scalar fields and the sections up to the feeds depend on this check. The
		// wishlist and destination_of_services blocks run outside it, so for a null jUser their
		// calls throw, the exception is caught, and a blank bean is returned.
		if (jUser != null) {

			mUser.setId(jUser.optInt("id"));
			mUser.setName(jUser.optString("name"));
			mUser.setUserName(jUser.optString("user_name"));
			mUser.setEmail(jUser.optString("email"));
			mUser.setMobile(jUser.optString("mobile"));
			mUser.setBioData(jUser.optString("bio_data"));
			mUser.setDob(jUser.optString("dob"));
			mUser.setGender(jUser.optString("gender"));
			mUser.setPhoto(jUser.optString("photo"));
			mUser.setAddress(jUser.optString("address"));
			mUser.setCity(jUser.optString("city"));
			mUser.setState(jUser.optString("state"));
			mUser.setCountry(jUser.optString("country"));
			mUser.setDisplayName(jUser.optString("displayName"));

			mUser.setFacebook(jUser.optString("facebook"));
			mUser.setFoursquare(jUser.optString("foursquare"));
			mUser.setInstagram(jUser.optString("instagram"));
			mUser.setGithub(jUser.optString("github"));
			mUser.setGoogle(jUser.optString("google"));
			mUser.setLinkedin(jUser.optString("linkedin"));
			mUser.setTwitter(jUser.optString("twitter"));
			mUser.setPromotion(jUser.optInt("promotion"));
			mUser.setCreatedAt(jUser.optString("created_at"));
			// The same "userimage" key also fills setUserImage below.
			mUser.setImageurl(jUser.optString("userimage"));
			mUser.setUpdatedAt(jUser.optString("updated_at"));
			mUser.setNotification(jUser.optInt("notification"));
			mUser.setIsProfileCompleteed(jUser.optString("profile_completed"));
			mUser.setIsInvitationCompleted(jUser.optString("user_invitation"));
			mUser.setRememberToken(jUser.optString("remember_token"));
			mUser.setIsFriend(jUser.optString("isFriend"));
			mUser.setIsFollowing(jUser.optString("isFollowing"));
			mUser.setIsBlock(jUser.optString("isblock"));
			mUser.setFollower(jUser.optInt("followers"));
			mUser.setFollowing(jUser.optInt("followings"));
			mUser.setWallImage(jUser.optString("wall_image"));
			mUser.setUserImage(jUser.optString("userimage"));
			mUser.setVerifiedUser(jUser.optString("verified"));
			mUser.setRoleId(jUser.optInt("role_id"));
			// The longitude is read from the key "long", and a missing coordinate becomes NaN.
			mUser.setLat(jUser.optDouble("lat"));
			mUser.setLng(jUser.optDouble("long"));
			mUser.setAddressOfHeadOffice(jUser.optString("office_address"));
			mUser.setTeam_size(jUser.optInt("team_size"));
			mUser.setTotalTravelExperience(jUser.optInt("total_experience"));
			
			
			try {
				// optJSONArray returns null when the key is absent or does not hold an array. The
				// helper's length() call then throws, the catch prints the trace, and the bean's
				// list stays unset. The same holds for the next three sections.
				mDestinationOfInterest = getDestinationOfInterest(jUser
						.optJSONArray("destination_of_interests"));
				if (mDestinationOfInterest != null
						&& mDestinationOfInterest.size() > 0) {

					mUser.setDestinationOfInterest(mDestinationOfInterest);

				}

			}

			catch (Exception e) {
				e.printStackTrace();
			}

			
			try {
				mExperiencelist = getSupplierExpereiece(jUser
						.optJSONArray("user_experiences"));
				if (mExperiencelist != null
						&& mExperiencelist.size() > 0) {

					mUser.setSupplierExperience(mExperiencelist);

				}

			}

			catch (Exception e) {
				
				e.printStackTrace();
			}
			
			
			try {
				mTravellerExperienceList = getTravellerExperience(jUser
						.optJSONArray("interests"));
				if (mTravellerExperienceList != null
						&& mTravellerExperienceList.size() > 0) {

					mUser.setTravllerExperiences(mTravellerExperienceList);

				}
			}

			catch (Exception e) {
				
				e.printStackTrace();
			}
		
			
			//CertificationModel
			try {
				mCertifcationlist = getCertifcations(jUser
						.optJSONArray("user_certifications"));
				if (mCertifcationlist != null
						&& mCertifcationlist.size() > 0) {

					mUser.setCertificationModels(mCertifcationlist);

				}

			}

			catch (Exception e) {
				
				e.printStackTrace();
			}
			
			
			try {
				// The country and offer sections check that the array exists before parsing and
				// log its raw JSON text.
				if (jUser.optJSONArray("countryofservices") != null) {

					JSONArray serviceArray = jUser
							.optJSONArray("countryofservices");

					Logger.e("countryofservices List result=="
							+ serviceArray.toString());
					countryOfServices = new ArrayList<CountryBean>();
					
					// Unlike getIntrestListArray, this helper also copies country_code.
					countryOfServices = getCountryList(serviceArray);

					if (countryOfServices != null
							&& countryOfServices.size() > 0) {

						mUser.setCountryOfServices(countryOfServices);

					}

				}

			}

			catch (Exception e) {
				
				e.printStackTrace();
			}

			try {
				if (jUser.optJSONArray("countryofinterest") != null) {

					JSONArray intrestArray = jUser
							.optJSONArray("countryofinterest");

					Logger.e("countryofinterest List result=="
							+ intrestArray.toString());
					countryOfIntrests = new ArrayList<CountryBean>();
					countryOfIntrests = getIntrestListArray(intrestArray);

					if (countryOfIntrests != null
							&& countryOfIntrests.size() > 0) {

						mUser.setCountryOfIntrests(countryOfIntrests);

					}

				}

			}

			catch (Exception e) {
				
				e.printStackTrace();
			}

			try {
				if (jUser.optJSONArray("servicetooffer") != null) {

					JSONArray offerArray = jUser
							.optJSONArray("servicetooffer");

					Logger.e("servicetooffer List result=="
							+ offerArray.toString());
					serviceToOffer = new ArrayList<OfferBean>();
					serviceToOffer = getOfferFromArray(offerArray);

					if (serviceToOffer != null
							&& serviceToOffer.size() > 0) {

						mUser.setServiceToOffer(serviceToOffer);

					}

				}

			}

			catch (Exception e) {
				
				e.printStackTrace();
			}

			//Feeds
			JSONArray mFeedArray = jUser.optJSONArray("feeds");
			
			if(mFeedArray != null){
				
				mFeedList = new ArrayList<FeedBean>();
				
				FeedParser mFeedParser = new FeedParser();

				// When the first parse returns a non-null result, a second new FeedParser parses
				// the same array again, and that second result is the one stored.
				if (mFeedParser.parseFeedData(mFeedArray) != null) {
					
					mFeedList = new FeedParser().parseFeedData(mFeedArray);

					if (mFeedList.size() > 0) {

						mUser.setmFeedList(mFeedList);

					}
					
					
				}
			}
			
			
		}
		
		//whishlists
		try {
			// Wishlists and destinations of service use the same helper as destinations of
			// interest, so their entries also get a fullName and the selected flag.
			if (jUser.optJSONArray("wishlists") != null) {

				JSONArray whislistArray = jUser
						.optJSONArray("wishlists");

				Logger.e("whishlist List result=="
						+ whislistArray.toString());
				whislist = new ArrayList<Destination>();
				
				whislist = getDestinationOfInterest(whislistArray);

				if (whislist != null
						&& whislist.size() > 0) {

					mUser.setWhishlist(whislist);

				}

			}

		}

		catch (Exception e) {
			
			e.printStackTrace();
		}
		

		try {
			if (jUser.optJSONArray("destination_of_services") != null) {

				JSONArray destinationOfService = jUser
						.optJSONArray("destination_of_services");

				Logger.e("destination_of_services List result=="
						+ destinationOfService.toString());
				mDestinationofService = new ArrayList<Destination>();
				
				mDestinationofService = getDestinationOfInterest(destinationOfService);

				if (mDestinationofService != null  && mDestinationofService.size() > 0) {

					mUser.setDestinationOfService(mDestinationofService);
				}
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
		
		

		return mUser;

	}

	/**
	 * A null array makes length() throw to the caller, because it is not caught here. An element
	 * that is not a JSONObject fails its cast, is skipped by the per-element try, and the loop
	 * continues.
	 */
	public ArrayList<CountryBean> getCountryList(JSONArray mCountryOfServices) {

		ArrayList<CountryBean> mserviceCountryArray = new ArrayList<CountryBean>();

		for (int i = 0; i < mCountryOfServices.length(); i++) {

			try {

				JSONObject service = (JSONObject) mCountryOfServices.get(i);
				CountryBean countrySerice = new CountryBean();

				countrySerice.setId(service.optString("country_id"));
				countrySerice.setCountryCode(service
						.optString("country_code"));

				countrySerice
						.setCountryName(service.optString("country_name"));

				mserviceCountryArray.add(countrySerice);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		return mserviceCountryArray;
	}

	/**
	 * Same per-element handling as getCountryList, but only the id and the name are copied.
	 */
	private ArrayList<CountryBean> getIntrestListArray(
			JSONArray mCountryOfServices) {

		ArrayList<CountryBean> mserviceCountryArray = new ArrayList<CountryBean>();

		for (int i = 0; i < mCountryOfServices.length(); i++) {

			try {

				JSONObject service = (JSONObject) mCountryOfServices.get(i);

				CountryBean countrySerice = new CountryBean();

				countrySerice.setId(service.optString("country_id"));

				countrySerice
						.setCountryName(service.optString("country_name"));

				mserviceCountryArray.add(countrySerice);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		return mserviceCountryArray;
	}

	/**
	 * Each entry's id comes from service_id.
	 */
	private ArrayList<OfferBean> getOfferFromArray(JSONArray mServiceOffer) {

		ArrayList<OfferBean> mserviceOfferArray = new ArrayList<OfferBean>();

		for (int i = 0; i < mServiceOffer.length(); i++) {

			try {

				JSONObject offerObject = (JSONObject) mServiceOffer.get(i);
				OfferBean offerBean = new OfferBean();

				offerBean.setId(offerObject.optString("service_id"));
				offerBean.setTitle(offerObject.optString("title"));

				mserviceOfferArray.add(offerBean);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		return mserviceOfferArray;

	}

	/**
	 * Same as getOfferFromArray, except that the id is taken from country_id rather than
	 * service_id. It is public and is not called within this class.
	 */
	public ArrayList<OfferBean> getOfferFromArrayForProfile(
			JSONArray mServiceOffer) {

		ArrayList<OfferBean> mserviceOfferArray = new ArrayList<OfferBean>();

		for (int i = 0; i < mServiceOffer.length(); i++) {

			try {

				JSONObject offerObject = (JSONObject) mServiceOffer.get(i);
				OfferBean offerBean = new OfferBean();

				offerBean.setId(offerObject.optString("country_id"));
				offerBean.setTitle(offerObject.optString("title"));

				mserviceOfferArray.add(offerBean);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		return mserviceOfferArray;

	}

	/**
	 * Builds one Destination per element, copies the raw fields, and composes a display label from
	 * type, dest_name, region and country. fullName is assigned in every branch before it is used,
	 * so no value carries over from the previous element.
	 */
	private ArrayList<Destination> getDestinationOfInterest(
			JSONArray DestinationOfInterest) {
		String type;
		String country;
		String destinationName;
		String region;
		String fullName = "";

		ArrayList<Destination> mDestinationArray = new ArrayList<Destination>();

		for (int i = 0; i < DestinationOfInterest.length(); i++) {

			try {

				JSONObject destinationobj = (JSONObject) DestinationOfInterest
						.get(i);
				Destination destination = new Destination();

				destination.setId(destinationobj.optString("id"));
				
				destination.setDestName(destinationobj.optString("dest_name"));
				destination.setRegion(destinationobj.optString("region"));
				destination.setCountry(destinationobj.optString("country"));
				destination.setType(destinationobj.optString("type"));
				
				// Example: type "destination" with dest_name "Paris", region "Ile", country
				// "France" gives "Paris, Ile, France". An empty country gives just "Paris". Type
				// "region" gives "Ile, France".
				type = destinationobj.optString("type");
				country = destinationobj.optString("country");
				destinationName = destinationobj.optString("dest_name");
				region = destinationobj.optString("region");

				// Other types fall back to the country name
				if (type.equals("destination")) {
					if (country.isEmpty())
						fullName = destinationName;
					else
						fullName = destinationName + ", " + region + ", "
								+ country;
				} else if (type.equals("region")) {
					fullName = region + ", " + country;
				} else
					fullName = country;

				destination.setFullName(fullName);
				// Every parsed destination is marked selected.
				destination.setSelected(true);
				mDestinationArray.add(destination);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		return mDestinationArray;

	}

	
	
	/**
	 * The id goes through optString and then Integer.valueOf, so a numeric 12 and a string "12"
	 * both become 12. A missing id gives "", which throws NumberFormatException and skips that
	 * entry.
	 */
	public ArrayList<ExperienceModel> getSupplierExpereiece(JSONArray supplierexprience) {
		
		ArrayList<ExperienceModel> mSupplierExperienceArray = new ArrayList<ExperienceModel>();
		
		for (int i = 0; i < supplierexprience.length(); i++) {

			try {

				JSONObject experienceobj = (JSONObject) supplierexprience
						.get(i);
				ExperienceModel experience = new ExperienceModel();

				experience.setId(Integer.valueOf(experienceobj.optString("id")));
				experience.setTitle(experienceobj.optString("title"));
				
				mSupplierExperienceArray.add(experience);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}
		return mSupplierExperienceArray;
	}

	/**
	 * Reads entries of the "interests" array with the same service_id and title mapping as
	 * getOfferFromArray.
	 */
	private ArrayList<OfferBean> getTravellerExperience(JSONArray mServiceOffer) {
		
		ArrayList<OfferBean> mserviceOfferArray = new ArrayList<OfferBean>();

		for (int i = 0; i < mServiceOffer.length(); i++) {

			try {

				JSONObject offerObject = (JSONObject) mServiceOffer.get(i);
				OfferBean offerBean = new OfferBean();

				offerBean.setId(offerObject.optString("service_id"));
				offerBean.setTitle(offerObject.optString("title"));

				mserviceOfferArray.add(offerBean);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		return mserviceOfferArray;
	}

	public ArrayList<CertificationModel> getCertifcations(JSONArray Certifcations) {
		
		ArrayList<CertificationModel> mCertifcationArray = new ArrayList<CertificationModel>();

		for (int i = 0; i < Certifcations.length(); i++) {

			try {

				JSONObject destinationobj = (JSONObject) Certifcations.get(i);
				CertificationModel certifcation = new CertificationModel();

				// Follows the same id rule as the experiences: an entry whose id is missing or not
				// numeric is skipped by the catch.
				certifcation.setId(Integer.valueOf(destinationobj.optString("id")));
				certifcation.setTitle(destinationobj.optString("title"));
			
				mCertifcationArray.add(certifcation);

			} catch (Exception e) {

				e.printStackTrace();
			}

		}

		return mCertifcationArray;

	}
	
	
	
	
}
