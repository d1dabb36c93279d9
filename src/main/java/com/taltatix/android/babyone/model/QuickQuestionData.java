/*
 * Parsed result of a quick-question list. The list field starts as an empty ArrayList, and its
 * JsonList annotation says it is filled with QuestionData items, each holding user, child and
 * order ids, a label, a symptom and attachment strings.
 */
package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonList;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class QuickQuestionData implements IJsonModel, Serializable {

//	{
//	    "list": [
//	        {
//	            "ID": 1,
//	            "UserID": 210180089,
//	            "ChildID": 10000212,
//	            "OrderID": 2000000004754,
//	            "Label": "发热",
//	            "Symptom": "退缩",
//	            "AttachList": null
//	        }
//	    ]
//	}
    @JsonList(itemType = QuestionData.class)
	public List<QuestionData> list  = new ArrayList<QuestionData>();

	private static final long serialVersionUID = 2682164681333124456L;
	
	public static class QuestionData implements IJsonModel, Serializable {

		private static final long serialVersionUID = 4262704484155369960L;

		public int ID;
		public long UserID;
		public long ChildID;
		public long OrderID;
		public String Label;
		public String Symptom;
        /**
         * Not initialised here, unlike the outer list, so it may be null; the sample above shows
         * AttachList as null.
         */
        @JsonList(itemType = String.class)
		public List<String> AttachList;

	}

}
