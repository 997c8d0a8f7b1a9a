/*
 * Sorts magazines newest first. A higher item year goes before a lower one, and within one year
 * the later publish date, converted to a GMT long by CommonUtils, goes first; equal year and date
 * compare as 0.
 */
package com.nortetec.smagazine.utils;

import com.nortetec.smagazine.engine.data.SingleMagazineInfo;

import java.util.Comparator;

public class ComparatorMagazine implements Comparator<SingleMagazineInfo>
{
	@Override
	public int compare(SingleMagazineInfo lhs, SingleMagazineInfo rhs) {
		int flag=-1;
		if(lhs.getItemYear() > rhs.getItemYear()){
			
			// Example: years 2016 and 2015 give -1, putting the 2016 magazine earlier.
			flag = -1;
		}
		else if(lhs.getItemYear() < rhs.getItemYear()){
			
			flag = 1;
		}
		else{
			
			if(CommonUtils.changeServerStringToGMTLong(lhs.getPublishDate())
						> CommonUtils.changeServerStringToGMTLong(rhs.getPublishDate())){
				
				flag = -1;
			}else if(CommonUtils.changeServerStringToGMTLong(lhs.getPublishDate())
						< CommonUtils.changeServerStringToGMTLong(rhs.getPublishDate())){
				
				flag = 1;
			}else{
				
				flag = 0;
			}
		}
		return flag;
	}

}
