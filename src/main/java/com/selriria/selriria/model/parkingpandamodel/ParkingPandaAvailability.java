/*
 * Turns one Gson JsonObject describing a parking offer into a read-only record with one field per
 * known key. The constructor is the only place data enters: each key is looked up once, and when
 * present its value is converted with the matching getAs call and stored. Missing keys leave Java
 * defaults (0, false, null), except for a few fields noted below. After construction, callers read
 * values through plain getters. The only way to change a field afterwards is setWebViewUrl, or
 * editing the lists or array the getters return.
 */
package com.selriria.selriria.model.parkingpandamodel;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.selriria.selriria.model.BaseParkingAvailability;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/**
 * Implements the two abstract hooks of BaseParkingAvailability: a fixed type code and the full
 * price taken from the parsed "price" key. Serializable only covers the fields declared here. The
 * lists and array are ArrayList and double[], and the element types Amenity and PandaImage come
 * from the same package.
 */
public class ParkingPandaAvailability extends BaseParkingAvailability implements Serializable {


        /**
         * Fields in this block come from keys read in the first part of the constructor. Each one
         * keeps its Java default when its key is absent, so a 0, false or null here may mean "not
         * sent" rather than a real value from the payload.
         */
        private String mAppUrl;
        private List<String> mArrivePArts;
        private String mCloseTime;
        private int convenienceFee;
        /**
         * Stays null when "dailyAmounts" is absent. When the key holds an empty array, it becomes
         * a zero-length array, so callers need both a null check and a length check.
         */
        private double[] dailyAmounts;
        private List<String> mDepartParts;
        private double distance;
        private String mDistanceType;
        private double driveUpPrice;
        private String mDurationDescription;
        private String mEndDate;
        private String mEndDateAndTime;
        private String mEndDateAndTimeFormatted;
        private String mEndTime;
        private boolean isAvailable;
        private boolean isCheapest;
        private boolean isEventOnlyParking;
        private boolean isLive;
        private boolean isSoldOut;
        private boolean isSuggested;
        private boolean isTimeExtended;
        private String mOpenTime;
        private int numbersOfGamesInPackage;
        private double pandaDiscount;
        private double pandaRating;
        /**
         * Filled from the JSON key "price", not "pandaPrice", and stored as float. As a result,
         * both getPandaPrice and getFullPrice carry only float precision.
         */
        private float pandaPrice;
        private float serviceFee;
        private String mSlug;
        private String mStartDate;
        private String mStartDateAndTime;
        private String mStartDateAndTimeFormatted;
        private String mStartTime;
        private String mWebViewUrl;

        /**
         * Location, payment and printing fields. They are filled from the middle of the
         * constructor and follow the same absent-means-default rule as the block above.
         */
        private long mId;
        private long mIdUser;
        private String mAddress;
        private boolean allowOvernight;
        private String mCancellationPolicy;
        private String mCity;
        private String mCountry;
        private int currency;
        private String mCurrencyFormatted;
        private String mCurrencyVerbose;
        private String mGuarantee;
        private int integrationType;
        private boolean isAutomated;
        private boolean isGateEnabled;
        private boolean isOpen247;
        private double latitude;
        private double longitude;
        /**
         * Never null once the constructor finishes. It holds the sent string, or "N/A" when the
         * key is missing.
         */
        private String mMaxVehicleHeight;
        private boolean mustDisplayConfirmation;
        private boolean mustPrintConfirmation;
        private double oneTimeFee;
        private String mOvverideArriveText;
        private String mOvverideDepartText;
        private int pointOfSaleMode;
        private String mPostal;
        private int printSetting;
        private int customerReceiptPrintMode;
        private int merchantReceiptPrintMode;
        private int voidReceiptPrintMode;
        private boolean requiresLicensePlate;
        private boolean requiresPhone;
        private boolean requiresVehicleDescription;
        private boolean showPriceOnConfirmation;
        private String mState;
        private String mThumbnailUrl;
        private String mTowDescription;
        private String mUrl;

        /**
         * These two lists follow different rules. mAmenities is null unless "amenities" is
         * present. mPandaImages starts as an empty list here and is replaced only when "images" is
         * present, so its getter never returns null.
         */
        private List<Amenity> mAmenities;
        private List<PandaImage> mPandaImages = new ArrayList<>();


        /**
         * Fields read in the last part of the constructor. Several have field names spelled
         * differently from their JSON keys, as noted where each is read.
         */
        private int availableSpaces;
        private long idCompany;
        private long idMarket;
        private String mDescription;
        private String mDirections;
        private boolean ingoresDaylightSavings;
        private String mInsrtuctions;
        private boolean isGarage;
        private boolean isMonthly;
        private boolean isNonRefundable;
        private String mPublicName;
        /**
         * Whole number only, read with getAsInt. A value sent with a fraction does not keep that
         * fraction in this int.
         */
        private int mTimeZoneOffsetFromUtc;
        private boolean showConvenienceFee;
        private String mCityStateAndPostal;
        private String mDisplayAddress;
        private String mDistanceString;
        private boolean isWebSpecial;
        private String mDisplayName;


    /**
     * Builds the record in one pass over fixed key names. The order of the reads has no effect on
     * the result, because each key writes only its own field. A null params throws
     * NullPointerException at the first get call. JsonObject.get returns null only for a missing
     * key. A key sent with JSON null comes back as JsonNull, passes the != null check, and then
     * the getAs call throws, which aborts construction. A value of the wrong shape, such as an
     * object where a string is expected, also throws.
     */
    public ParkingPandaAvailability(JsonObject params){
        JsonElement appUrl = params.get("appUrl");
        if(appUrl != null){
            mAppUrl = appUrl.getAsString();
        }
        // Copies each array element as a string. Number elements come through in their string
        // form. A nested array or object element throws, which ends construction.
        JsonElement arriveParts = params.get("arriveParts");
        if(arriveParts != null){
            mArrivePArts = new ArrayList<>();
            JsonArray parts = arriveParts.getAsJsonArray();
            for(JsonElement el : parts){
                mArrivePArts.add(el.getAsString());
            }
        }
        JsonElement closeTime = params.get("closeTime");
        if(closeTime != null){
            mCloseTime = closeTime.getAsString();
        }
        // Read as int, while most other money values here are read as double or float. A getter
        // that reads this field sees only the whole-number part.
        JsonElement convenienceFee = params.get("convenienceFee");
        if(convenienceFee != null){
            this.convenienceFee = convenienceFee.getAsInt();
        }
        // The array is sized from the JSON array and filled by index. For example, [10, 12.5, 8]
        // becomes {10.0, 12.5, 8.0} with length 3. An element that is not numeric throws.
        JsonElement dailyAmounts = params.get("dailyAmounts");
        if(dailyAmounts != null){
            JsonArray amounts = dailyAmounts.getAsJsonArray();
            this.dailyAmounts = new double[amounts.size()];
            for(int i = 0; i < amounts.size(); i++){
                this.dailyAmounts[i] = amounts.get(i).getAsDouble();
            }

        }
        JsonElement departParts = params.get("departParts");
        if(departParts != null){
            mDepartParts = new ArrayList<>();
            JsonArray parts = departParts.getAsJsonArray();
            for(JsonElement el : parts){
                mDepartParts.add(el.getAsString());
            }
        }

        // Numeric distance from "distance". The separately sent "distanceString" is stored on its
        // own field, and neither is derived from the other.
        JsonElement distance = params.get("distance");
        if(distance != null){
            this.distance = distance.getAsDouble();
        }
        JsonElement distanceType = params.get("distanceType");
        if(distanceType != null){
            mDistanceType = distanceType.getAsString();
        }

        JsonElement driveUpPrice = params.get("driveUpPrice");
        if(driveUpPrice != null){
            this.driveUpPrice = driveUpPrice.getAsDouble();
        }

        JsonElement durationDescription = params.get("durationDescription");
        if(durationDescription != null){
            mDurationDescription = durationDescription.getAsString();
        }

        JsonElement endDate = params.get("endDate");
        if(endDate != null){
            mEndDate = endDate.getAsString();
        }

        JsonElement endDateAndTime = params.get("endDateAndTime");
        if(endDateAndTime != null){
            mEndDateAndTime = endDateAndTime.getAsString();
        }

        JsonElement endDateAndTimeFormatted = params.get("endDateAndTimeFormatted");
        if(endDateAndTimeFormatted != null){
            mEndDateAndTimeFormatted = endDateAndTimeFormatted.getAsString();
        }

        JsonElement endTime = params.get("endTime");
        if(endTime != null){
            mEndTime = endTime.getAsString();
        }

        // Booleans are read with getAsBoolean. A JSON string "true" also reads as true, while
        // other strings and numbers read as false.
        JsonElement isAvailabe = params.get("isAvailable");
        if(isAvailabe != null){
            isAvailable = isAvailabe.getAsBoolean();
        }

        JsonElement isCheapes = params.get("isCheapest");
        if(isCheapes != null){
            isCheapest = isCheapes.getAsBoolean();
        }

        JsonElement isEventOnlyParking = params.get("isEventOnlyParking");
        if(isEventOnlyParking != null){
            this.isEventOnlyParking = isEventOnlyParking.getAsBoolean();
        }

        JsonElement isLive = params.get("isLive");
        if(isLive != null){
            this.isLive = isLive.getAsBoolean();
        }

        JsonElement isSoldOut = params.get("isSoldOut");
        if(isSoldOut != null){
            this.isSoldOut = isSoldOut.getAsBoolean();
        }

        JsonElement isSuggested = params.get("isSuggested");
        if(isSuggested != null){
            this.isSuggested = isSuggested.getAsBoolean();
        }

        JsonElement isTimeExtended = params.get("isTimeExtended");
        if(isTimeExtended != null){
            this.isTimeExtended = isTimeExtended.getAsBoolean();
        }

        JsonElement openTime = params.get("openTime");
        if(openTime != null){
            mOpenTime = openTime.getAsString();
        }

        // The JSON key is "numberOfGamesInPackage" (singular "number"), while the field name uses
        // "numbers". Renaming the field does not affect parsing, but changing the string literal
        // would.
        JsonElement numberOfGamesInPackage = params.get("numberOfGamesInPackage");
        if(numberOfGamesInPackage != null){
            numbersOfGamesInPackage = numberOfGamesInPackage.getAsInt();
        }

        JsonElement pandaDiscount = params.get("pandaDiscount");
        if(pandaDiscount != null){
            this.pandaDiscount = pandaDiscount.getAsDouble();
        }

        JsonElement pandaRating = params.get("pandaRating");
        if(pandaRating != null){
            this.pandaRating = pandaRating.getAsDouble();
        }

        // Stored as float, so a sent 9.99 becomes the nearest float. When widened by
        // getPandaPrice, it reads as 9.989999771118164 rather than 9.99.
        JsonElement price = params.get("price");
        if(price != null){
            pandaPrice = price.getAsFloat();
        }

        // Same float storage as price. getServiceFee widens it to double without recovering lost
        // digits.
        JsonElement serviceFee = params.get("serviceFee");
        if(serviceFee != null){
            this.serviceFee = serviceFee.getAsFloat();
        }

        JsonElement slug = params.get("slug");
        if(slug != null){
            mSlug = slug.getAsString();
        }

        JsonElement startDate = params.get("startDate");
        if(startDate != null){
            mStartDate = startDate.getAsString();
        }

        JsonElement startDateAndTime = params.get("startDateAndTime");
        if(startDateAndTime != null){
            mStartDateAndTime = startDateAndTime.getAsString();
        }

        JsonElement startDateAndTimeFormatted = params.get("startDateAndTimeFormatted");
        if(startDateAndTimeFormatted != null){
            mStartDateAndTimeFormatted = startDateAndTimeFormatted.getAsString();
        }

        JsonElement startTime = params.get("startTime");
        if(startTime != null){
            mStartTime = startTime.getAsString();
        }

        // The JSON key is lower-case "webviewUrl", which differs from the camel case used by the
        // field and its accessors.
        JsonElement webVeiwUrl = params.get("webviewUrl");
        if(webVeiwUrl != null){
            mWebViewUrl = webVeiwUrl.getAsString();
        }

        // Ids are read as long. An absent "id" leaves 0, so callers cannot tell a missing id from
        // an id of 0.
        JsonElement id = params.get("id");
        if(id != null){
            mId = id.getAsLong();
        }

        JsonElement idUser = params.get("idUser");
        if(idUser != null){
            mIdUser = idUser.getAsLong();
        }
        // Only "address1" is read into mAddress. The separately sent "displayAddress" and
        // "cityStateAndPostal" go to their own fields.
        JsonElement address1 = params.get("address1");
        if(address1 != null){
            mAddress = address1.getAsString();
        }
        JsonElement allowOvernight = params.get("allowOvernight");
        if(allowOvernight != null){
            this.allowOvernight = allowOvernight.getAsBoolean();
        }
        JsonElement cancellationPolicy = params.get("cancellationPolicy");
        if(cancellationPolicy != null){
            mCancellationPolicy = cancellationPolicy.getAsString();
        }
        JsonElement city = params.get("city");
        if(city != null){
            mCity = city.getAsString();
        }
        JsonElement country = params.get("country");
        if(country != null){
            mCountry = country.getAsString();
        }
        JsonElement currency = params.get("currency");
        if(currency != null){
            this.currency = currency.getAsInt();
        }

        JsonElement currencyFormatted = params.get("currencyFormatted");
        if(currencyFormatted != null){
            mCurrencyFormatted = currencyFormatted.getAsString();
        }

        JsonElement currencyVerbose = params.get("currencyVerbose");
        if(currencyVerbose != null){
            mCurrencyVerbose = currencyVerbose.getAsString();
        }
        JsonElement guranatee = params.get("guarantee");
        if(guranatee != null){
            mGuarantee= guranatee.getAsString();
        }
        JsonElement integrationType = params.get("integrationType");
        if(integrationType != null){
            this.integrationType = integrationType.getAsInt();
        }
        JsonElement isAutomated = params.get("isAutomated");
        if(isAutomated != null){
            this.isAutomated = isAutomated.getAsBoolean();
        }
        JsonElement isGateEnabled = params.get("isGateEnabled");
        if(isGateEnabled != null){
            this.isGateEnabled = isGateEnabled.getAsBoolean();
        }
        JsonElement isOpen247 = params.get("isOpen247");
        if(isOpen247 != null){
            this.isOpen247 = isOpen247.getAsBoolean();
        }
        JsonElement latitude = params.get("latitude");
        if(latitude != null){
            this.latitude = latitude.getAsDouble();
        }
        JsonElement longitude = params.get("longitude");
        if(longitude != null){
            this.longitude = longitude.getAsDouble();
        }
        // This is the only key in the constructor with an else branch. A missing key stores the
        // literal "N/A" instead of leaving null.
        JsonElement maxVehicleHeight = params.get("maxVehicleHeight");
        if(maxVehicleHeight != null){
            mMaxVehicleHeight = maxVehicleHeight.getAsString();
        }
        else{
            mMaxVehicleHeight = "N/A";
        }
        JsonElement mustDisplayConfirmation = params.get("mustDisplayConfirmation");
        if(mustDisplayConfirmation != null){
            this.mustDisplayConfirmation = mustDisplayConfirmation.getAsBoolean();
        }
        JsonElement mustPrintConfirmation = params.get("mustPrintConfirmation");
        if(mustPrintConfirmation != null){
            this.mustPrintConfirmation = mustPrintConfirmation.getAsBoolean();
        }
        JsonElement oneTimeFee = params.get("oneTimeFee");
        if(oneTimeFee != null){
            this.oneTimeFee = oneTimeFee.getAsDouble();
        }

        // The JSON key is spelled "overrideArriveText", and "overrideDepartText" is read the same
        // way below. Only the field names use the "Ovveride" spelling.
        JsonElement ovverideArriveText = params.get("overrideArriveText");
        if(ovverideArriveText != null){
            mOvverideArriveText = ovverideArriveText.getAsString();
        }

        JsonElement overrideDepartText = params.get("overrideDepartText");
        if(overrideDepartText != null){
            mOvverideDepartText = overrideDepartText.getAsString();
        }

        JsonElement pointOfSaleMode = params.get("pointOfSaleMode");
        if(pointOfSaleMode != null){
            this.pointOfSaleMode = pointOfSaleMode.getAsInt();
        }
        JsonElement postal = params.get("postal");
        if(postal != null){
            mPostal = postal.getAsString();
        }
        // The print-related values are kept as raw ints exactly as sent. Nothing in this class
        // interprets them.
        JsonElement printSetting = params.get("printSetting");
        if(printSetting != null){
            this.printSetting = printSetting.getAsInt();
        }
        JsonElement customerReceiptPrintMode = params.get("customerReceiptPrintMode");
        if(customerReceiptPrintMode != null){
            this.customerReceiptPrintMode = customerReceiptPrintMode.getAsInt();
        }
        JsonElement merchantReceiptPrintMode = params.get("merchantReceiptPrintMode");
        if(merchantReceiptPrintMode != null){
            this.merchantReceiptPrintMode = merchantReceiptPrintMode.getAsInt();
        }
        JsonElement voidReceiptPrintMode = params.get("voidReceiptPrintMode");
        if(voidReceiptPrintMode != null){
            this.voidReceiptPrintMode = voidReceiptPrintMode.getAsInt();
        }
        JsonElement requiresLicensePlate = params.get("requiresLicensePlate");
        if(requiresLicensePlate != null){
            this.requiresLicensePlate = requiresLicensePlate.getAsBoolean();
        }
        JsonElement requiresPhone = params.get("requiresPhone");
        if(requiresPhone != null){
            this.requiresPhone = requiresPhone.getAsBoolean();
        }
        JsonElement requiresVehicleDescription = params.get("requiresVehicleDescription");
        if(requiresVehicleDescription != null){
            this.requiresVehicleDescription = requiresVehicleDescription.getAsBoolean();
        }

        JsonElement showPriceOnConfirmation = params.get("showPriceOnConfirmation");
        if(showPriceOnConfirmation != null){
            this.showPriceOnConfirmation = showPriceOnConfirmation.getAsBoolean();
        }
        JsonElement state = params.get("state");
        if(state != null){
            mState = state.getAsString();
        }
        JsonElement thumbnailUrl = params.get("thumbnailUrl");
        if(thumbnailUrl != null){
            mThumbnailUrl = thumbnailUrl.getAsString();
        }
        JsonElement towDescription = params.get("towDescription");
        if(towDescription != null){
            mTowDescription = towDescription.getAsString();
        }
        JsonElement url = params.get("url");
        if(url != null){
            mUrl = url.getAsString();
        }
        // Each array element must be a JSON object, because getAsJsonObject throws for any other
        // element. Each object is passed to the Amenity constructor in array order.
        JsonElement amenites = params.get("amenities");
        if(amenites != null){
            mAmenities = new ArrayList<>();
            JsonArray amens = amenites.getAsJsonArray();
            for(JsonElement el: amens){
                mAmenities.add(new Amenity(el.getAsJsonObject()));
            }
        }


        // The local variable name differs, but the key read is "availableSpaces". An absent key
        // leaves 0 spaces.
        JsonElement availablePlaces = params.get("availableSpaces");
        if(availablePlaces != null){
            availableSpaces = availablePlaces.getAsInt();
        }
        JsonElement idCompany = params.get("idCompany");
        if(idCompany != null){
            this.idCompany = idCompany.getAsLong();
        }
        // Reads the key "idMarket" into idMarket. Only the local variable name differs.
        JsonElement idMarker = params.get("idMarket");
        if(idMarker != null){
            idMarket = idMarker.getAsLong();
        }
        JsonElement description = params.get("description");
        if(description != null){
            mDescription = description.getAsString();
        }
        JsonElement directions = params.get("directions");
        if(directions != null){
            mDirections = directions.getAsString();
        }
        // The key is spelled "ignoresDaylightSavings", while the field and its getter use
        // "ingores". Renaming the field does not change which key is read.
        JsonElement ignoresDaylightSavings = params.get("ignoresDaylightSavings");
        if(ignoresDaylightSavings != null){
            ingoresDaylightSavings = ignoresDaylightSavings.getAsBoolean();
        }

        // The key is "instructions", stored on the field spelled mInsrtuctions and returned by
        // getInsrtuctions.
        JsonElement instructions = params.get("instructions");
        if(instructions != null){
            mInsrtuctions = instructions.getAsString();
        }
        JsonElement isGarage = params.get("isGarage");
        if(isGarage != null){
            this.isGarage = isGarage.getAsBoolean();
        }
        JsonElement isMonthly = params.get("isMonthly");
        if(isMonthly != null){
            this.isMonthly = isMonthly.getAsBoolean();
        }
        JsonElement isNonRefundable = params.get("isNonRefundable");
        if(isNonRefundable != null){
            this.isNonRefundable = isNonRefundable.getAsBoolean();
        }

        JsonElement publicName = params.get("publicName");
        if(publicName != null){
            mPublicName = publicName.getAsString();
        }

        JsonElement timeZoneOffsetFromUtc = params.get("timeZoneOffsetFromUtc");
        if(timeZoneOffsetFromUtc != null){
            mTimeZoneOffsetFromUtc = timeZoneOffsetFromUtc.getAsInt();
       }
        JsonElement showConvenienceFee = params.get("showConvenienceFee");
        if(showConvenienceFee != null){
            this.showConvenienceFee = showConvenienceFee.getAsBoolean();
        }

        JsonElement cityStateAndPostal = params.get("cityStateAndPostal");
        if(cityStateAndPostal != null){
            mCityStateAndPostal = cityStateAndPostal.getAsString();
        }
        JsonElement displayAddress = params.get("displayAddress");
        if(displayAddress != null){
            mDisplayAddress = displayAddress.getAsString();
        }
        JsonElement distanceString = params.get("distanceString");
        if(distanceString != null){
            mDistanceString = distanceString.getAsString();
        }
        JsonElement isWebSpecial = params.get("isWebSpecial");
        if(isWebSpecial != null){
            this.isWebSpecial = isWebSpecial.getAsBoolean();
        }
        JsonElement displayName = params.get("displayName");
        if(displayName != null){
            mDisplayName = displayName.getAsString();
        }

        // A present "images" key replaces the empty list from the field initializer with a fresh
        // list. Each element must be an object and is wrapped in PandaImage in array order.
        JsonElement images = params.get("images");
        if(images != null){
            mPandaImages = new ArrayList<>();
            JsonArray arry = images.getAsJsonArray();
            for(JsonElement el : arry){

                mPandaImages.add(new PandaImage(el.getAsJsonObject()));
            }
        }

    }


    /**
     * This getter, like the ones below, returns the stored value as-is, with no copying or
     * defaulting beyond what the constructor did.
     */
    public String getAppUrl() {
        return mAppUrl;
    }

    /**
     * Returns the stored list itself, or null when "arriveParts" was absent. Adding to or removing
     * from the returned list changes this record. The same holds for getDepartParts.
     */
    public List<String> getArrivePArts() {
        return mArrivePArts;
    }

    public String getCloseTime() {
        return mCloseTime;
    }

    /**
     * Returns the int read from "convenienceFee". Whether a caller shows it is left to the caller;
     * isShowConvenienceFee only reports the flag that was sent.
     */
    public int getConvenienceFee() {
        return convenienceFee;
    }

    /**
     * Returns the internal array rather than a copy. Writing into it changes the amounts every
     * later caller sees.
     */
    public double[] getDailyAmounts() {
        return dailyAmounts;
    }

    public List<String> getDepartParts() {
        return mDepartParts;
    }

    public double getDistance() {
        return distance;
    }

    public String getDistanceType() {
        return mDistanceType;
    }

    public double getDriveUpPrice() {
        return driveUpPrice;
    }

    public String getDurationDescription() {
        return mDurationDescription;
    }

    public String getEndDate() {
        return mEndDate;
    }

    public String getEndDateAndTime() {
        return mEndDateAndTime;
    }

    public String getEndDateAndTimeFormatted() {
        return mEndDateAndTimeFormatted;
    }

    public String getEndTime() {
        return mEndTime;
    }

    public boolean isAvailable() {
        return isAvailable;
    }

    public boolean isCheapest() {
        return isCheapest;
    }

    public boolean isEventOnlyParking() {
        return isEventOnlyParking;
    }

    public boolean isLive() {
        return isLive;
    }

    public boolean isSoldOut() {
        return isSoldOut;
    }

    public boolean isSuggested() {
        return isSuggested;
    }

    public boolean isTimeExtended() {
        return isTimeExtended;
    }

    public String getOpenTime() {
        return mOpenTime;
    }

    public int getNumbersOfGamesInPackage() {
        return numbersOfGamesInPackage;
    }

    public double getPandaDiscount() {
        return pandaDiscount;
    }

    public double getPandaRating() {
        return pandaRating;
    }

    /**
     * Widens the float field to double. For example, a stored 12.5f returns exactly 12.5, but a
     * stored 9.99f returns 9.989999771118164.
     */
    public double getPandaPrice() {
        return pandaPrice;
    }

    /**
     * Same float-to-double widening as getPandaPrice, applied to the value read from "serviceFee".
     */
    public double getServiceFee() {
        return serviceFee;
    }

    public String getSlug() {
        return mSlug;
    }

    public String getStartDate() {
        return mStartDate;
    }

    public String getStartDateAndTime() {
        return mStartDateAndTime;
    }

    public String getStartDateAndTimeFormatted() {
        return mStartDateAndTimeFormatted;
    }



    public String getStartTime() {
        return mStartTime;
    }

    /**
     * Returns 0 when the payload had no "id" key. getIdUser, getIdCompany and getIdMarket follow
     * the same rule.
     */
    public long getId() {
        return mId;
    }

    public long getIdUser() {
        return mIdUser;
    }

    public String getAddress() {
        return mAddress;
    }

    public boolean isAllowOvernight() {
        return allowOvernight;
    }

    public String getCancellationPolicy() {
        return mCancellationPolicy;
    }

    public String getCity() {
        return mCity;
    }

    public String getCountry() {
        return mCountry;
    }

    public int getCurrency() {
        return currency;
    }

    public String getCurrencyFormatted() {
        return mCurrencyFormatted;
    }

    public String getCurrencyVerbose() {
        return mCurrencyVerbose;
    }

    public String getGuarantee() {
        return mGuarantee;
    }

    public int getIntegrationType() {
        return integrationType;
    }

    public boolean isAutomated() {
        return isAutomated;
    }

    public boolean isGateEnabled() {
        return isGateEnabled;
    }

    public boolean isOpen247() {
        return isOpen247;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    /**
     * Never returns null. It returns either the sent string or "N/A" when the key was missing.
     */
    public String getMaxVehicleHeight() {
        return mMaxVehicleHeight;
    }

    public boolean isMustDisplayConfirmation() {
        return mustDisplayConfirmation;
    }

    public boolean isMustPrintConfirmation() {
        return mustPrintConfirmation;
    }

    public double getOneTimeFee() {
        return oneTimeFee;
    }

    public String getOvverideArriveText() {
        return mOvverideArriveText;
    }

    public String getOvverideDepartText() {
        return mOvverideDepartText;
    }

    public int getPointOfSaleMode() {
        return pointOfSaleMode;
    }

    public String getPostal() {
        return mPostal;
    }

    public int getPrintSetting() {
        return printSetting;
    }

    public int getCustomerReceiptPrintMode() {
        return customerReceiptPrintMode;
    }

    public int getMerchantReceiptPrintMode() {
        return merchantReceiptPrintMode;
    }

    public int getVoidReceiptPrintMode() {
        return voidReceiptPrintMode;
    }

    public boolean isRequiresLicensePlate() {
        return requiresLicensePlate;
    }

    public boolean isRequiresPhone() {
        return requiresPhone;
    }

    public boolean isRequiresVehicleDescription() {
        return requiresVehicleDescription;
    }

    public boolean isShowPriceOnConfirmation() {
        return showPriceOnConfirmation;
    }

    public String getState() {
        return mState;
    }

    public String getThumbnailUrl() {
        return mThumbnailUrl;
    }

    public String getTowDescription() {
        return mTowDescription;
    }

    public String getUrl() {
        return mUrl;
    }

    /**
     * May return null when the payload had no "amenities" key, unlike getPandaImages. It returns
     * the live list, so callers can change its contents.
     */
    public List<Amenity> getAmenities() {
        return mAmenities;
    }

    /**
     * Never returns null, because the field starts as an empty list and is only replaced by
     * another list. The returned list is the stored one.
     */
    public List<PandaImage> getPandaImages(){
        return mPandaImages;
    }


    public int getAvailableSpaces() {
        return availableSpaces;
    }

    public long getIdCompany() {
        return idCompany;
    }

    public long getIdMarket() {
        return idMarket;
    }

    public String getDescription() {
        return mDescription;
    }

    public String getDirections() {
        return mDirections;
    }

    public boolean isIngoresDaylightSavings() {
        return ingoresDaylightSavings;
    }

    public String getInsrtuctions() {
        return mInsrtuctions;
    }

    public boolean isGarage() {
        return isGarage;
    }

    public boolean isMonthly() {
        return isMonthly;
    }

    public boolean isNonRefundable() {
        return isNonRefundable;
    }

    public String getPublicName() {
        return mPublicName;
    }

    /**
     * Returns the whole-number offset as sent, or 0 when absent. A payload without the key
     * therefore looks the same as one sent with an offset of 0.
     */
    public int getTimeZoneOffsetFromUtc() {
        return mTimeZoneOffsetFromUtc;
    }

    public boolean isShowConvenienceFee() {
        return showConvenienceFee;
    }

    public String getCityStateAndPostal() {
        return mCityStateAndPostal;
    }

    public String getDisplayAddress() {
        return mDisplayAddress;
    }

    public String getDistanceString() {
        return mDistanceString;
    }

    public boolean isWebSpecial() {
        return isWebSpecial;
    }

    public String getDisplayName() {
        return mDisplayName;
    }


    @Override
    public int getAvailabilityType() {
        // Returns the fixed value 0 for every instance, whatever was parsed. The value does not
        // depend on any field.
        return 0;
    }

    @Override
    public float getFullPrice() {
        // Returns the same stored value as getPandaPrice, but as float without widening. For a
        // sent 12.5, both return 12.5.
        return pandaPrice;
    }

    public String getWebViewUrl() {
        return mWebViewUrl;
    }

    /**
     * The only setter in the class; the other fields can change only when a caller edits a
     * returned list or array. It overwrites whatever was read from the "webviewUrl" key, and null
     * is accepted and stored as-is.
     */
    public void setWebViewUrl(String webViewUrl) {
        mWebViewUrl = webViewUrl;
    }
}
