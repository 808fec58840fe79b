package com.beltebex.privatebultler.util;

import com.beltebex.privatebultler.bean.PersonInformation;

import org.json.JSONException;
import org.json.JSONObject;

public class JsonUtil {
      /**
       * Always returns a new PersonInformation, never null. A null message or a JSON error leaves
       * it as constructed and only prints the error.
       */
      public static PersonInformation parseLogin(String message){
          PersonInformation personinfo =new PersonInformation();
          if (message != null) {
              try {
                  JSONObject jsonObject = null;
                  jsonObject = new JSONObject(message);
                  String result = jsonObject.getString("result");
                  if(result.equals("0")){

                  }
              } catch (JSONException e) {
                  e.printStackTrace();
              }
          }
return   personinfo;
      }
}
