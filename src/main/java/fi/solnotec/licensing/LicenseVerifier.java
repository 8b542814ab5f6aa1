package fi.solnotec.licensing;

import android.content.Context;
import android.util.Log;

import fi.solnotec.log.Logger;
import fi.solnotec.util.FileUtils;

import java.io.IOException;
import java.io.InputStream;
import java.security.NoSuchAlgorithmException;
import java.security.interfaces.RSAPublicKey;
import java.security.spec.InvalidKeySpecException;
import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instances of this class can be used to perform all the tasks related to
 * license file verification.
 */
public final class LicenseVerifier
{
	public static final String TAG = "LicenseManager";

	private byte[] mLicenseBytes = null;
	/**
	 * Starts as not verified. Every call to verifyLicense overwrites it, so it only reflects the
	 * last attempt.
	 */
	private LicenseStatus mLicenseStatus = LicenseStatus.ACCESS_DENIED_NOT_VERIFIED;
	private HashMap<String, ArrayList<String>> mMessage = null;
	private String mAssetFilename;
	private int mResID;

	public final LicenseStatus getLicenseStatus()
    {
        return mLicenseStatus;
    }

    public final String getFilename()
    {
        return mAssetFilename;
    }

    public final HashMap<String, ArrayList<String>> getLicenseMessage()
    {
        return mMessage;
    }

    public final byte[] getLicenseBytes()
    {
        return mLicenseBytes;
    }

    /**
     * Reads in the given license asset and tries to verify its validity.
     *
     * @param context This context will be used to access asset files.
     * @param filename Name of the license asset file.
     * @return <code>true</code> if the license file was found and
     * verification was successful, <code>false</code> otherwise.
     */
    public final boolean verifyLicense(Context context, String filename)
    {
    	mAssetFilename = filename;

    	InputStream is = null;
    	try
    	{
			// The bytes are stored before verification, so getLicenseBytes returns them even when
			// verification then fails.
			mLicenseBytes = FileUtils.readFully(context.getAssets().open(filename));
			return verifyLicense(context, mLicenseBytes);
		}
		catch (IOException ioe)
		{
			// A missing asset reaches this catch as well, because AssetManager.open throws
			// FileNotFoundException, which is an IOException.
			mLicenseStatus = LicenseStatus.ERROR_IO;
			return false;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException ioe)
				{
					Logger.logE(TAG, Log.getStackTraceString(ioe));
				}
			}
		}
    }

    /**
     * Reads in a license file as a raw resource and tries to verify its validity.
     *
     * @param context This context will be used to access resources.
     * @param resid Resource ID of the license file.
     * @return <code>true</code> if the license file was found and
     * verification was successful, <code>false</code> otherwise.
     */
    public final boolean verifyLicense(Context context, int resid)
    {
    	// Only the resource ID is recorded here, so getFilename keeps any asset name stored by an
    	// earlier call.
    	mResID = resid;

    	InputStream is = null;
    	try
    	{
    		mLicenseBytes = FileUtils.readFully(context.getResources().openRawResource(resid));
			return verifyLicense(context, mLicenseBytes);
		}
		catch (IOException ioe)
		{
			mLicenseStatus = LicenseStatus.ERROR_IO;
			return false;
		}
		finally
		{
			if (is != null)
			{
				try
				{
					is.close();
				}
				catch (IOException ioe)
				{
					Logger.logE(TAG, Log.getStackTraceString(ioe));
				}
			}
		}
    }

    /**
     * The message is parsed and checked before the signature, so getLicenseMessage returns parsed
     * content even when a later step fails. ACCESS_DENIED_VALID_MESSAGE is the status that lets
     * step III run.
     */
    private final boolean verifyLicense(Context context, byte[] license)
    {
    	// I. parse the message content
    	mMessage = LicenseParser.parseLicenseMessage(license);

    	// II. verify the message content
    	LicenseStatus validstatus = LicenseAnalyzer.verifyLicenseMessageValidity(mMessage, context.getPackageName());
		if (validstatus != LicenseStatus.ACCESS_DENIED_VALID_MESSAGE)
		{
			mLicenseStatus = validstatus;
			return false;
		}

		// III. verify the file content (signature)
		try
		{
			// Key decoding problems map to ERROR_INTERNAL rather than to a license status.
			final RSAPublicKey pubkey = CryptUtils.decodePublicKey("RSA", getPublicKey());
			final LicenseStatus signaturestatus = LicenseAnalyzer.verifyLicenseSignatureValidity(license, pubkey);
			if (signaturestatus != LicenseStatus.ACCESS_DENIED_VALID_SIGNATURE)
			{
				mLicenseStatus = signaturestatus;
				return false;
			}
			else
			{
				// This is the only path that grants access and returns true.
				mLicenseStatus = LicenseStatus.ACCESS_GRANTED_VALID_LICENSE;
				return true;
			}
		}
		catch (InvalidKeySpecException ikse)
		{
			mLicenseStatus = LicenseStatus.ERROR_INTERNAL;
			return false;
		}
		catch (NoSuchAlgorithmException nsae)
		{
			mLicenseStatus = LicenseStatus.ERROR_INTERNAL;
			return false;
		}
    }

	/**
	 * The native library must already be loaded before this is called, or the call throws
	 * UnsatisfiedLinkError.
	 */
	static final native byte[] getPublicKey();
}
