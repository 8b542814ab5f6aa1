package com.zenleria.android.sdk;

import com.zenleria.android.sdk.log.Logger;

import org.json.JSONObject;

/**
 * @brief The LSIndividual class manages and propagates the required information
 *        regarding generic individual data.
 */
public abstract class LSIndividual extends LSContent
{
	/**
	 * The enclosing-class lookup names this class, so subclasses log under the same tag. It is
	 * package-visible.
	 */
	static final String TAG =
		new Object(){}.getClass().getEnclosingClass().getSimpleName();

	/**
	 * Constructor.
	 */
	public LSIndividual()
	{
		super();

		Logger.logF();
	}

	/**
	 * Constructor with JSON source.
	 *
	 * @param jsonObject This JSONObject defines individual properties.
	 */
	public LSIndividual(JSONObject jsonObject)
	{
		super(jsonObject);

		Logger.logF();
	}
}
