/*
 * Parses a UTF-8 city XML stream with a pull parser into City objects, one per "district" start
 * tag, in document order. Other elements and all end tags are ignored, so a document without
 * district tags yields an empty list. The stream is not closed here.
 */
package com.beltebex.privatebultler.util;

import android.util.Xml;

import com.beltebex.privatebultler.bean.City;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

public class XmlPulCitylUtil {

	public static List<City> getCityByPull(InputStream xml) throws Exception {
		// Created at START_DOCUMENT, the parser's first event, so it exists before any START_TAG
		// adds to it.
		List<City> citys=null;
		//此方法是构造出pull解析器而不是创建xml对象
		XmlPullParser pullParser=Xml.newPullParser();
		pullParser.setInput(xml, "UTF-8");
		//触发第一个事件
		int evtType=pullParser.getEventType();
		while(evtType!=XmlPullParser.END_DOCUMENT){
			switch (evtType) {
			case XmlPullParser.START_DOCUMENT://开始解析文档
				citys=new ArrayList<City>();
				break;
			case XmlPullParser.START_TAG://解析标签
				
				if("district".equals(pullParser.getName())){
					City city=new City();
					// 按标签顺序依次添加对应的属性
					String cityName=pullParser.getAttributeValue(0);
					String cityNumber=pullParser.getAttributeValue(1);
					city.setCityId(cityNumber);
					city.setCityName(cityName);
					citys.add(city);
				}
				break;
			case XmlPullParser.END_TAG://结束
				
				if("district".equals(pullParser.getName())){
					
				}
				break;

			default:
				break;
			}
			//获取下一个事件
			evtType=pullParser.next();
		}
		return citys;
		
		
	}
	
}
