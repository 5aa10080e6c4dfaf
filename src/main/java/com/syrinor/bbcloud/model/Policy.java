/*
 * Policy payload with two nested groups: Security holds integer share-link and shared-folder
 * settings, and PMobileApps holds integer mobile sync, SD card encryption, access, passcode and
 * open-in settings, together with nested limit objects.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 Policy 
 *
 */
public class Policy
{
	public Security Security;
	public PMobileApps MobileApps;
	
	public static class PMobileApps{
		public int MobileSyncLimitsPolicy;
		public int MobileSDCardEncyptedPolicy;
		public boolean IsCustomized;
		public int MobileSDCardEncyptedPolicyChangeable;
		public int RestrictMobileAccessPolicy;
		/**
		 * DayLimit and TransferLimit are carried as two plain ints in their own nested object.
		 */
		public PMobileDataSyncLimit MobileDataSyncLimit;
		public boolean IsCusomizationChanged;
		public String CustomizationVersion;
		
		public int MobileSyncPolicy = 0 ;//是否启用离线同步
		public int PasscodeEnforcementPolicy;
		/**
		 * PasscodeTimeout and PasscodeFailures each wrap a single int in a nested object rather
		 * than holding it directly.
		 */
		public PPasscodeTimeout PasscodeTimeout;//界面锁定时间
		public int OpenInPolicy;//是否允许打开到其他外部应用
		public PPasscodeFailures PasscodeFailures;
		
		public static class PPasscodeFailures{
			public int AllowablePasscodeFailures;
		}
		public static class PPasscodeTimeout{
			public int PasscodeValidityTime;//界面锁定时间
		}
		public static class PMobileDataSyncLimit {
			public int DayLimit;
			public int TransferLimit;
		}
		
	}

	/**
	 * Every field here is an int.
	 */
	public static class Security
	{
		public int ShareLinkPasswordLength;
		public int ShareLinkPolicy;
		public int ShareLinkExpireInDays;
		public int GeolocationPrivacyPolicy;
		public int ShareLinkExpirationPolicy;
		public int ShareLinkPasswordProtectedPolicy;
		public int SharedFolderPolicy;
		public int SharedFolderResharingPolicy;
	}
}
