package com.belnotix.credit.mobile.recharge;

public final class BuildConfig {
  public final static boolean DEBUG = true;
}
