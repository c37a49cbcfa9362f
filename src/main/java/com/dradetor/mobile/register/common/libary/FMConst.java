/*
 * Eagerly created singleton holding fixed service endpoints, the clinic name, the phone number and
 * an analytics key, plus one mutable zone index shared by every caller.
 */
package com.dradetor.mobile.register.common.libary;

/**
 * 常數(Const)集合在這
 */
public class FMConst
{
	/**
	 * Starts at 0 and is the only field setZoneIndex can change; the change is seen by every
	 * getInstance caller.
	 */
	private int zoneIndex = 0;
	private final String fhcUrl = "https://clinic-service.example/ask/tgive/tgive";
	private final String clinicHourListHostUrl = "https://clinic-service.example/showClinic/tgive";
	private final String remindHostUrl = "https://clinic-service.example/remind/tgive";
	private final String memoHostUrl = "https://clinic-service.example/ShowDataList/tgive/memo";
	private final String FLURRY_ID="YOUR_FLURRY_API_KEY";
	private static final FMConst INSTANCE = new FMConst();
	
	private final String hospitalName="範例診所";
	private final String telephone="0200000000";
	
	
	public static FMConst getInstance()
	{
		return INSTANCE;
	}
	
	/**
	 * Private, so getInstance is the only way to reach the shared instance.
	 */
	private FMConst(){
	}
	
//application的getter & setter	
	public int getZoneIndex() {
		return zoneIndex;
	}

	public void setZoneIndex(int zoneIndex) {
		this.zoneIndex = zoneIndex;
	}
	
	public String getFhcUrl() {
		return fhcUrl;
	}
	
	public String getClinicHourListHostUrl() {
		return clinicHourListHostUrl;
	}
	
	public String getRemindHostUrl() {
		return remindHostUrl;
	}
	
	public String getMemoHostUrl() {
		return memoHostUrl;
	}
	
	public String getHospitalName() {
		return hospitalName;
	}

	public String getTelephone() {
		return telephone;
	}

	public String getFlurryId() {
		return FLURRY_ID;
	}
}
