/*
 * Customization payload with identifiers, a colour and a MobileCustomization holding a version,
 * colour, download URL, message options and lists of middle and bottom button tabs; toString
 * renders the whole object as JSON.
 */
package com.syrinor.bbcloud.model;

import com.google.gson.Gson;

import java.util.List;

/**
 * @ClassName	 CustomizationInfos 
 *
 */
public class CustomizationInfos
{
	public String Name;
	public int CompanyId;
	public String CustomizationCode;
	public MobileCustomization MobileCustomization;
	public int Id;
	public String Color;

	@Override
	public String toString()
	{
		// Builds a new Gson on each call instead of using the shared one from
		// GsonManager.getGson().
		Gson gson = new Gson();
		return gson.toJson(this);
	}

	public static class MsgOption
	{
		public int Id;
		public int Type;
		public String Text;
	}

	public static class Tab
	{
		public String ImageUrl;
		public int ActionType;
		public String jsFunctionName;
		public String SourceUrl;
		public String Text;
		public int Id;
	}

	public static class MobileCustomization
	{
		public String Version;
		public String Color;
		public List<MsgOption> MessageOptions;
		public List<Tab> MiddleButtons;
		public String DownloadUrl;
		public List<Tab> BottomButtons;
	}
}
