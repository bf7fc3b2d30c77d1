package com.elvator.model.region;

import com.elvator.api.ElvaTorEntity;

import java.text.ParseException;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Region list response: its kind, etag and the parsed region entries.
 */
public class Region extends ElvaTorEntity {

    private static final long serialVersionUID = -3929771428563593058L;

    /**
     * This parameter identifies the RegionItems Model object.
     */
    private String mKind;

    /**
     * This parameter identifies the etag value of the received response
     */
    private String mEtag;

    /**
     * RegionItems and the details
     */
    private ArrayList<RegionItem> mRegionItemsList;

    public String getKind() {
        return mKind;
    }

    public void setKind(String kind) {
        this.mKind = kind;
    }

    public String getEtag() {
        return mEtag;
    }

    public void setEtag(String etag) {
        this.mEtag = etag;
    }

    public ArrayList<RegionItem> getRegionItemsList() {
        return mRegionItemsList;
    }

    public void setRegionItemsList(ArrayList<RegionItem> regionItemsList) {
        this.mRegionItemsList = regionItemsList;
    }

    public Region(JSONObject jObj) throws JSONException, ParseException {
        super(jObj);
    }

    /**
     * Parse the JSONObject into Region object.
     * @param jObj
     *            - JSONObject that should be parsed. Which contains information of
     *            the common json tags and others.
     * @throws JSONException
     *             - In case of any error while parsing the JSONObject.
     * @throws ParseException
     *             - In case of any error while parsing the JSONObject.
     */
    @Override
    protected void parse(JSONObject jObj) throws JSONException, ParseException {
        // optString without a fallback gives "" when the key is missing, the same as the explicit
        // "" used for etag.
        mKind = jObj.optString("kind");
        mEtag = jObj.optString("etag", "");
        // The list is created before the items check, so a missing or null "items" gives an empty
        // list, never null.
        mRegionItemsList = new ArrayList<>();
        // isNull also covers an explicit JSON null, which getJSONArray would reject with a
        // JSONException.
        if (jObj.has("items") && !jObj.isNull("items")) {
            JSONArray itemsArray = jObj.getJSONArray("items");
            for (int i = 0; i < itemsArray.length(); i++) {
                mRegionItemsList.add(new RegionItem(itemsArray.getJSONObject(i)));
            }
        }
    }
}
