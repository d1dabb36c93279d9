package com.taltatix.android.babyone.model;

import com.android.commonlib.json.IJsonModel;
import com.android.commonlib.json.JsonList;

import java.io.Serializable;
import java.util.List;

/**
 * Guiding-patient questionnaire; field names must match the capitalised JSON keys exactly, since
 * values are filled by name.
 */
public class QuickQuestionGuidingPatientData implements IJsonModel, Serializable {

//    "List": {
//        "ID": 10,
//        "UserID": 210120645,
//        "ChildID": 210120646,
//        "OrderID": 1510234232676270,
//        "LabelFever": 0,
//        "Temperature": "36",
//        "FeverDays": "1",
//        "FeverChills": "0",
//        "Antipyretic": "0",
//        "LabelCough": 0,
//        "CoughDays": "2",
//        "CoughTimeInterval": "0",
//        "CoughAggravated": "0",
//        "CoughFeature": "0",
//        "Sputum": "0",
//        "SputumState": "0",
//        "PeakTemperatureInterval": "0",
//        "PeakTemperatureReduce": "0",
//        "Cry": "0",
//        "Appetite": "1",
//        "Other": "2",
//        "LabelVomit": 0,
//        "VomitDay": "1",
//        "VomitusPresents": "0",
//        "Vomitus": "0",
//        "VomitusMedicalHistory": "0",
//        "LabelDiarrhea": 0,
//        "DiarrheaDays": "1",
//        "DiarrheaTimeInterval": "0",
//        "ShitState": "0",
//        "ShitOdor": "0",
//        "ShitColor": "0",
//        "OtherQuestion": "3",
//        "LabelOther": 0,
//        "OtherDays": "3",
//        "Rash": "0",
//        "RunnyNose": "0",
//        "Cough": "0",
//        "Spit": "0",
//        "AttachList": null
//    }



	public long OrderID;
	public long UserID;
	public long ChildID;
	/**
	 * The *Text fields have no matching key in the sample JSON, so they stay null unless the
	 * server sends them.
	 */
	public String LabelFeverText;
	public String LabelCoughText;
	public String LabelVomitText;
	public String LabelDiarrheaText;
	public String LabelDermatitisText;
	public String LabelOtherText;
	public String Cry;  // 表现
	public String Appetite;
	public String Other;

	public int ID;
	/**
	 * Label flags are int, not boolean, because the JSON sends 0 or a number; each defaults to 0
	 * when the key is absent.
	 */
	public int LabelFever = 0; // 发热
	/**
	 * Answers arrive as strings even when numeric ("1", "0"), so compare them as strings or parse
	 * them explicitly.
	 */
	public String FeverDays;  // 天数
	public String FeverInterval;
	/**
	 * Defaults to "36" so a form shown before any input already has a value; the JSON sends it as
	 * a string.
	 */
	public String Temperature = "36"; // 幼儿当前体温 ，
	public String FeverChills; //寒战体征
	public String Antipyretic; //吃退烧药了吗？

	public int LabelCough = 0; // 咳嗽

	public String CoughDays; // 持续时间
	public String CoughTimeInterval;   // 阵发性？
	public String CoughAggravated; // 咳嗽加重
	public String CoughFeature;// 咳嗽特点
	public String Sputum;
	public String SputumState;// 黏稠，脓性

	public String PeakTemperature;
	public String PeakTemperatureInterval; // 高峰体温持续多久 ，
	public String PeakTemperatureReduce; // 高峰体温可否退下来 ，

	public String ParentAllergy;// 病史，父母有无过敏性疾病
	
	public int LabelVomit = 0; // 呕吐

	public String VomitDay;// 持续时间
	public String VomitDayTimes;// 发生频率，
	public String VomitSymptom;// 伴随症状，拒食，疲倦，四肢凉，
	public String VomitusPresents;// 是否喷射性，
	public String Vomitus;// 物质特点
	public String VomitusMedicalHistory;// 病史
	public String ChokingMilk;// 呛奶

	public int LabelDiarrhea = 0; // 腹泻
	public String DiarrheaDays;// 持续时间
	public String DiarrheaTimeInterval;// 发生频率
	public String ShitState;// 大便形状
	public String ShitOdor; //大便气味
	public String ShitColor;//大便颜色
	public String Urine;
	public String BabyEczema;//婴幼儿湿疹

	public int LabelDermatitis= 0; // 皮疹

	public String DermatitisDays;// 持续时间
	public String DermatitisState;
	public String DermatitisPosition;// 症状部位
	public String DermatitisSymptom;// 症状
	public String DermatitisMedicine;// 用药
	public String BabyAllergy;// 婴幼儿过敏
	//皮疹
	public String Rash;


	public String Bellyache;
	public String BellyacheSolution;

	public int LabelOther= 0; // 其它问题

	public String OtherQuestion;// 问题
	public String OtherDays;// 持续时间

	public String RunnyNose; //流鼻涕
	public String RecurrentCough; // 持续干咳,

	public String CoughVomit; //咳后呕吐

	public String Spit; //吐奶
	public String CauseCough; //咳嗽引发
	public String Snore; //打鼾。
	public String Convulsions; //夜惊或惊厥

	/**
	 * Null when the JSON sends "AttachList": null; check before use.
	 */
	@JsonList(itemType = String.class)
	public List<String> AttachList;

	/**
	 * Holds one attachment URL; the getter and setter read and write the same public field.
	 */
	public static class AttachmentInfo implements IJsonModel, Serializable {

		private static final long serialVersionUID = -8993505445080475389L;

		public String var_FileUrl;

		public String getVar_FileUrl() {
			return var_FileUrl;
		}

		public void setVar_FileUrl(String var_FileUrl) {
			this.var_FileUrl = var_FileUrl;
		}


	}

	/**
	 * Kept for Serializable even though it is never read in code.
	 */
	@SuppressWarnings("unused")
	private static final long serialVersionUID = 8223307754786671623L;

}
