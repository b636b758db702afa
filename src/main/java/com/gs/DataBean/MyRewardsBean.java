/*
 * Holds one reward record as four strings (time, referred user id, recommendation count and sum),
 * all set together by the constructor and then read or replaced through plain getters and setters.
 */
package com.gs.DataBean;

public class MyRewardsBean {
    private String sj;   //推荐时间
    private String sjUserId;   //被推荐人 手机号
    private String recommendCount;   //第几次推荐
    private String sum;  //交易价

    public String getSj() {
        return sj;
    }

    public void setSj(String sj) {
        this.sj = sj;
    }

    public String getSum() {
        return sum;
    }

    public void setSum(String sum) {
        this.sum = sum;
    }

    public String getSjUserId() {
        return sjUserId;
    }

    public void setSjUserId(String sjUserId) {
        this.sjUserId = sjUserId;
    }

    public String getRecommendCount() {
        return recommendCount;
    }

    public void setRecommendCount(String recommendCount) {
        this.recommendCount = recommendCount;
    }

    /**
     * Parameter order is sj, sum, sjUserId, recommendCount, which differs from the field order, so
     * callers must pass sum second.
     */
    public MyRewardsBean(String sj, String sum, String sjUserId, String recommendCount) {

        this.sj = sj;
        this.sum = sum;
        this.sjUserId = sjUserId;
        this.recommendCount = recommendCount;
    }
}
