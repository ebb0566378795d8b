/*
 * Handles the event that offers a download for confirmation. It marks the flow as cancellable and
 * fills the shared service with the package size text, release-note URL and version, then posts
 * STATUS_SUCCESS with that service so the caller's onSuccess receives it. Every other event name
 * is logged and ignored.
 */
package com.cytedor.handler;

import android.content.Context;
import android.util.Log;

import com.renbevex.app.Event;

import java.math.BigDecimal;
import java.text.DecimalFormat;
import java.util.Locale;
import java.util.Vector;

public class ConfirmDownloadHandler extends GmBasicHandler {
	private static final String DMA_VAR_DP_SIZE = "DMA_VAR_DP_SIZE";
	private static final String DMA_VAR_DP_INFO_URL = "DMA_VAR_DP_INFO_URL";
	private static final String DEFAULT_LOCALE = "en_US";
	private static final String UNDERSCORE = "_";
	private static final String TYPE_HTML_AND_LOCALE = "&Type=HTML&Locale=";
	private static final String DMA_MSG_SCOMO_DL_CONFIRM_UI = "DMA_MSG_SCOMO_DL_CONFIRM_UI";

	public ConfirmDownloadHandler(Context ctx) {
		super(ctx);
	}

	@Override
	protected void genericHandler(Event event) {
		String eventName = event.getName();
		if (!eventName.equals(DMA_MSG_SCOMO_DL_CONFIRM_UI)) {
			Log.i(LOG_TAG, "ScomoConfirm activity got event, " + eventName
					+ ", ignoring");
			return;
		}
		// From this point, cancelUpdate sends SCOMO_CANCEL and upgradePkgDownload is permitted.
		GmBasicHandler.canCancel = true;
		GmBasicHandler.fotaSvr.dlSize = getSizeText(event);
		GmBasicHandler.fotaSvr.dlRnUri = getDdInfoUrl(event);
		GmBasicHandler.fotaSvr.dlVer = getVersion(ctx, event);
		sendMsg2Ui(GmBasicHandler.STATUS_SUCCESS,
				GmBasicHandler.fotaSvr);
	}

	private String getEventVarStr(Event event, String varName) {
		byte[] nameBytes = event.getVarStrValue(varName);
		String nameStr = null;
		if (nameBytes != null)
			nameStr = new String(nameBytes);

		return nameStr;
	}

	/**
	 * Appends "&Type=HTML&Locale=" and the locale to the event's info URL. For example, a base of
	 * B under the en_US locale gives "B&Type=HTML&Locale=en_US". It returns null when the event
	 * has no URL variable.
	 */
	public String getDdInfoUrl(Event event) {

		StringBuilder ddInfoUrl = new StringBuilder();
		String base = getEventVarStr(event, DMA_VAR_DP_INFO_URL);
		if (base == null)
			return null;

		ddInfoUrl.append(base);
		ddInfoUrl.append(TYPE_HTML_AND_LOCALE);
		ddInfoUrl.append(getLocale());

		Log.d(LOG_TAG, "-getDdInfoUrl: " + ddInfoUrl);
		return ddInfoUrl.toString();
	}

	private String getLocale() {

		StringBuilder locale = new StringBuilder();

		String language = Locale.getDefault().getLanguage();
		String country = Locale.getDefault().getCountry();

		// If either the language or the country is empty, it falls back to en_US instead of
		// producing a half-filled tag such as "en_".
		if (language != null && language.length() > 0 && country != null
				&& country.length() > 0) {
			locale.append(language).append(UNDERSCORE).append(country);
		} else {
			locale.append(DEFAULT_LOCALE); // default en_US
		}
		Log.d(LOG_TAG, "-getLocale: " + locale);
		return locale.toString();

	}

	/**
	 * Divides by 1024-based units, rounds up to one decimal, and drops a trailing ".0". For
	 * example, 1536 gives "1.5 KB", 1600000 gives 1.5258... MB rounded up to "1.6 MB", 2097152
	 * gives "2 MB", and 500 gives "500 bytes".
	 */
	protected String formatSize(double size) {
		String result;
		String suffix;
		BigDecimal sizeResult = null;
		int sizeBaseOf2 = 1024;
		Log.d(LOG_TAG, "formatSize:" + size);
		
		if (size >= sizeBaseOf2 * sizeBaseOf2 * sizeBaseOf2) {
			// GB.
			sizeResult = new BigDecimal(String.valueOf(size
					/ (sizeBaseOf2 * sizeBaseOf2 * sizeBaseOf2)));
			suffix = " GB";
		} else if (size >= sizeBaseOf2 * sizeBaseOf2) {
			// MB.
			sizeResult = new BigDecimal(
					String.valueOf(size / (sizeBaseOf2 * sizeBaseOf2)));
			suffix = " MB";
		} else if (size >= sizeBaseOf2) {
			// KB.
			sizeResult = new BigDecimal(String.valueOf(size / sizeBaseOf2));
			suffix = " KB";
		} else {
			// bytes.
			suffix = null;
		}

		if (sizeResult != null && suffix != null) {
			// ROUND_UP rounds away from zero, so any leftover fraction raises the last digit, and
			// a size is never shown as smaller than it is.
			sizeResult = sizeResult.setScale(1, BigDecimal.ROUND_UP);
			// Formatting.
			DecimalFormat formatter = new DecimalFormat("#.#");
			// Displaying with formatting.
			result = formatter.format(sizeResult.doubleValue()) + suffix;
		} else {
			result = (int) size + " bytes";
		}

		return result;
	}
	
	protected String getSizeText(Event evt){
		int size = evt.getVarValue(DMA_VAR_DP_SIZE);
		String sizeText = "";

		// A size of zero, which includes the case where the variable is missing, gives an empty
		// string instead of "0 bytes".
		if (size != 0) {
			sizeText = formatSize(size);
		}
		return sizeText;
	}
	
	/**
	 * Takes the version of the first application that DdTextHandler lists for the event. It
	 * returns an empty string when the list is null or empty.
	 */
	protected String getVersion(Context ctx,Event evt){
		Vector<DdTextHandler.AppNameVersion> list = DdTextHandler.getAppliacationsNames(evt, true);
		if(list == null || list.size() ==0){
			return "";
		}
		return list.get(0).m_version;
	}
}
