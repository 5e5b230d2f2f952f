/*
 * Holds the remote app configuration as read by Gson, each field bound to a JSON key through
 * @SerializedName. Gson builds the object through the implicit no-arg constructor, so a key absent
 * from the JSON leaves the field's initial value: an empty string for the initialised strings, 0
 * for primitives, 50 for idiomDailyLimit, and null for every list, array and nested object. The
 * nested classes each describe one list element (sign-in, challenge round, turntable draw, idiom
 * reward) or the single point-reduction object. All of them implement Serializable so the whole
 * object graph can go through Java serialization.
 */
package com.jallenia.base.data.bean;

import java.io.Serializable;
import java.util.ArrayList;

import com.google.gson.annotations.SerializedName;

/**
 * 线上配置bean
 */
public class AppConfig implements Serializable {

    //隐私政策链接
    @SerializedName(value = "privacyAgreeUrl")
    public String privacyAgreeUrl = "";

    //服务协议链接
    @SerializedName(value = "serviceTermUrl")
    public String serviceTermUrl = "";

    //分享链接
    @SerializedName(value = "shareUrl")
    public String shareUrl = "";

    /**
     * Like every int field here, reads 0 when the key is missing, which cannot be told apart from
     * a 0 actually sent.
     */
    @SerializedName(value = "advertising")
    public int advertising;

    // 权限申请样式标识 0：显示样式一，1:显示样式二
    @SerializedName(value = "barrierFragment")
    public int barrierFragment;

    /**
     * Null, not empty, when the key is missing; this and every other list or array field below
     * needs a null check before it is iterated.
     */
    @SerializedName(value = "h5Sequence")
    public ArrayList<Integer> h5Sequence;

    /**
     * 积分相关
     */
    // 随机积分上线
    @SerializedName(value = "randomPointLimit")
    public int randomPointLimit;
    // 步数积分转换比例
    @SerializedName(value = "stepNumberTimes")
    public double stepNumberTimes;

    // 随机积分激励范围开始
    @SerializedName(value = "randomPointFrom")
    public int randomPointFrom;
    // 随机积分激励范围结束
    @SerializedName(value = "randomPointTo")
    public int randomPointTo;

    //-2网页，10游戏
    @SerializedName(value = "indexH5Show")
    public int indexH5Show;

    //步数积分转换上限
    @SerializedName(value = "stepNumberLimit")
    public int stepNumberLimit;

    @SerializedName(value = "indexH5Link")
    public String indexH5Link = "";

    /**
     * Kept as text rather than a number, so any arithmetic on it needs parsing first.
     */
    @SerializedName(value = "redPacketAmt")
    public String redPacketAmt = "";

    //应用id
    @SerializedName(value = "appid")
    public String appid = "";

    // 新人权限申请样式标识 0：显示样式一，1:显示样式二
    @SerializedName(value = "receiveMobileFragment")
    public int receiveMobileFragment;

    @SerializedName(value = "readId")
    public String readId = "";

    /**
     * 提现参数
     */
    @SerializedName(value = "withdrawParams")
    public ArrayList<Float> withdrawParams;

    /**
     * 签到参数
     */
    @SerializedName(value = "signParams")
    public ArrayList<SignParams> signParams;

    /**
     * One element of signParams, pairing a day count with the points for it.
     */
    public static class SignParams implements Serializable {

        /**
         * 天数
         */
        @SerializedName(value = "days")
        public int days;

        /**
         * 积分
         */
        @SerializedName(value = "point")
        public int point;
    }

    /**
     * 闯关激励参数
     */
    @SerializedName(value = "challengeRoundParams")
    public ArrayList<ChallengeRoundParams> challengeRoundParams;

    /**
     * One element of challengeRoundParams; the three ints are taken straight from the JSON with no
     * range checks.
     */
    public static class ChallengeRoundParams implements Serializable {

        /**
         * 入场所需积分
         */
        @SerializedName(value = "enterPoint")
        public int enterPoint;

        /**
         * 本关所需步数
         */
        @SerializedName(value = "stepNumber")
        public int stepNumber;

        /**
         * 完成本关所奖励的积分
         */
        @SerializedName(value = "completePoint")
        public int completePoint;
    }

    /**
     * 转盘抽奖参数
     */
    @SerializedName(value = "turntableDrawParams")
    public ArrayList<TurntableDrawParams> turntableDrawParams;

    /**
     * One element of turntableDrawParams; the weights are plain doubles with no normalisation
     * here, so nothing in this class makes them sum to any total.
     */
    public static class TurntableDrawParams implements Serializable {

        /**
         * 0:谢谢参与 1：金币 2：红包
         */
        @SerializedName(value = "type")
        public int type;

        /**
         * 金币或红包得数量
         */
        @SerializedName(value = "number")
        public int number;

        /**
         * 第一次或者一天第二次抽奖所得权重
         */
        @SerializedName(value = "weight")
        public double weight;

        /**
         * 今天第三次之后抽奖所得权重
         */
        @SerializedName(value = "twoWeight")
        public double twoWeight;
    }

    // 成语参数
    @SerializedName(value = "idiomDailyLimit")
    public int idiomDailyLimit = 50; // 成语每日可得积分上限，默认50分
    @SerializedName(value = "idiomExtraRewardParams")
    public ArrayList<IdiomExtraRewardParams> idiomExtraRewardParams;
    /**
     * Boxed Integer elements, so a JSON null inside the array arrives as a null element that
     * throws when unboxed.
     */
    @SerializedName(value = "barrierRewardParams")
    public Integer[] barrierRewardParams;
    // 内部类定义
    public static class IdiomExtraRewardParams implements Serializable {
        @SerializedName(value = "successGuessNum")
        public int successGuessNum; // 连续猜中关卡数
        @SerializedName(value = "rewardPoint")
        public int rewardPoint; // 奖励积分数
    }
    // 提现后积分消耗策略参数
    @SerializedName(value = "pointReduceParams")
    public PointReduceParams pointReduceParams;
    /**
     * The two arrays are read as parallel by index, a boundary in pointArray and the coefficient
     * at the same index in timesArray; this class does not tie their lengths together.
     */
    public static class PointReduceParams implements Serializable {
        // 区间提现金额边界
        @SerializedName(value = "pointArray")
        public Long[] pointArray;
        // 对应区间的积分消耗系数
        @SerializedName(value = "timesArray")
        public Double[] timesArray;
    }


}
