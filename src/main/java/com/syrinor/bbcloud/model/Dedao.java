/*
 * Outer class that only groups SourceInfo, a pair of source id and name set through its
 * constructor.
 */
package com.syrinor.bbcloud.model;

/**
 * @ClassName	 Dedao 
 *
 */
public class Dedao
{
	public static class SourceInfo{
		public int sourceId;
		public String sourceName;
		public SourceInfo(int sourceId, String sourceName)
		{
			super();
			this.sourceId = sourceId;
			this.sourceName = sourceName;
		}
	}
}
