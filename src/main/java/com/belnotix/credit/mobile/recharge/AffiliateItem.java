/*
 * Holds one offer as plain strings; AffiliteView.loadFromCache fills every field from a JSON
 * object, and its adapter and openOffer read them back.
 */
package com.belnotix.credit.mobile.recharge;

public class AffiliateItem {

	/**
	 * All values stay strings, even numeric ones such as payout. affiliateIcon holds the image URL
	 * from the "affiliate_url" key, and affiliateTrackUrl holds the first link loaded when the
	 * offer is opened.
	 */
	private String affiliateIcon,affiliateName, affiliatePayout, affiliateSize,affiliateSemafore,affiliateDescription,affiliateTrackUrl;

	public String getAffiliateIcon() {
		return affiliateIcon;
	}

	public void setAffiliateIcon(String affiliateIcon) {
		this.affiliateIcon = affiliateIcon;
	}

	public String getAffiliateName() {
		return affiliateName;
	}

	public void setAffiliateName(String affiliateName) {
		this.affiliateName = affiliateName;
	}

	public String getAffiliatePayout() {
		return affiliatePayout;
	}

	public void setAffiliatePayout(String affiliatePayout) {
		this.affiliatePayout = affiliatePayout;
	}

	public String getAffiliateSize() {
		return affiliateSize;
	}

	public void setAffiliateSize(String affiliateSize) {
		this.affiliateSize = affiliateSize;
	}
	
	public String getAffiliateSemafore() {
		return affiliateSemafore;
	}

	/**
	 * openOffer hands off to the store or a download only when this value equals "1", ignoring
	 * case.
	 */
	public void setAffiliateSemafore(String affiliateSemafore) {
		this.affiliateSemafore = affiliateSemafore;
	}

	public String getAffiliateDescription() {
		return affiliateDescription;
	}

	public void setAffiliateDescription(String affiliateDescription) {
		this.affiliateDescription = affiliateDescription;
	}

	public String getAffiliateTrackUrl() {
		return affiliateTrackUrl;
	}

	public void setAffiliateTrackUrl(String affiliateTrackUrl) {
		this.affiliateTrackUrl = affiliateTrackUrl;
	}
	
}
