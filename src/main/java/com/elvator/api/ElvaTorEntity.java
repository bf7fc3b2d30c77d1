/*
 * Abstract serializable base whose JSON constructor calls the subclass parse at once, so parse
 * runs before subclass field initializers and constructor bodies.
 */
package com.elvator.api;

import java.io.Serializable;
import java.text.ParseException;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class ElvaTorEntity implements Serializable {

	private static final long serialVersionUID = 4615690712385435055L;

	protected abstract void parse(JSONObject json) throws JSONException, ParseException;

	public ElvaTorEntity() {

	}

	public ElvaTorEntity(JSONObject json) throws JSONException, ParseException {
		this.parse(json);
	}

}
