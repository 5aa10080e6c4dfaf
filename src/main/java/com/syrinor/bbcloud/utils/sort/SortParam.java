/*
 * Holds the chosen sort field, the direction and a folder filter. It also builds the notice
 * strings shown after a change.
 */
package com.syrinor.bbcloud.utils.sort;

/**
 * @ClassName: SortParam
 * @Description: 排序参数
 */
public class SortParam {
	/**
	 * 	排序方式（按名称、按时间、按类型、按大小）
	 */
	public int by;
	/**
	 * 	正序逆序
	 */
	public int type;
	/**
	 * 文件夹类型
	 */
	public int folderType;
	
	public SortParam(int by,int type,int folderType) {
		this.by = by;
		this.type = type;
		this.folderType = folderType;
	}
	
	/**
	 * 如果排序方式相同就更新正序逆序，如果不同，则默认正序
	 * @param by
	 */
	public void updateBy(int by){
		// Example: with by=1 and type=0, updateBy(1) sets type to 1, then updateBy(0) sets by to 0
		// and resets type to 0.
		if(this.by == by){//切换正序和逆序
			this.type = this.type == 0 ? 1 : 0;
		}else{//更新排序方式，正序排列
			this.by = by;
			type = 0;
		}
	}
	
	public String getSortMsg(){
		String ret = "已切换为";
		switch (by) {
		case 0:
			ret += "按名称";
			break;
		case 1:
			ret += "按时间";
			break;
		case 3:
			ret += "按大小";
			break;	
		case 2:
			ret += "按类型";
			break;
		default:
			break;
		}
		// Any type other than 0 is reported as descending. An unknown by adds no field text.
		ret += type == 0 ? "升序":"降序";
		ret += "排列";
		return ret;
	}
	
	public String getFolderTypeMsg(){
		String ret = "已切换为";
		switch (folderType) {
		case 0:
			ret += "所有文件夹";
			break;
		case 1:
			ret += "私有文件夹";
			break;
		case 2:
			ret += "我的分享文件夹";
			break;
		case 3:
			ret += "他人分享文件夹";
			break;	
		case 4:
			ret += "所有分享文件夹";
			break;
		default:
			break;
		}
		return ret;
	}
	
	
}
