package com.syrinor.bbcloud.model;

/**
 * @ClassName	 PackageAddBtn 
 *
 */
public class PackageAddBtn extends ZCYXFile
{
}
