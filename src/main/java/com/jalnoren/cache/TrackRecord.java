package com.jalnoren.cache;

/**
 * 
 * 用户追踪实体
 *
 */
class TrackRecord {
        /**
         * 视图名称
         */
	 	private String tr1;
	 	/**
	 	 * 视图属性
	 	 */
	 	private String tr2;
	 	/**
	 	 * 时间
	 	 */
	 	private String stc;
	 	/**
	 	 * 活动名称
	 	 */
	 	private String aim;
	 	/**
	 	 * SDK版本
	 	 */
	 	private String aic;
	 	/**
	 	 * 活动属性
	 	 */
	 	private String spv;
	 	
	 	/**
	 	 * 获取视图名称
	 	 * @return 
	 	 */
	 	public String getTr1(){
	 		return this.tr1;
	 	}
	 	/**
	 	 * 设置视图名称
	 	 * @param 视图名称
	 	 */
	 	public void setTr1(String name){
	 		this.tr1 = name;
	 	}
	 	/**
		 * 获取视图属性
		 * @return 
		 */
	 	public String getTr2(){
	 		return this.tr2;
	 	}
	 	/**
		 * 设置视图属性
		 * @param 视图属性
		 */
	 	public void setTr2(String value){
	 		this.tr2 = value;
	 	}
	 	/**
		 * 获取时间
		 * @return 
		 */
	 	public String getStc(){
	 		return this.stc;
	 	}
	 	/**
		 * 设置时间
		 * @param 时间
		 */
	 	public void setStc(String value){
	 		this.stc = value;
	 	}
	 	
	 	/**
		 * 获取活动名称
		 * @return 
		 */
	 	public String getAim(){
	 		return this.aim;
	 	}
	 	/**
		 * 设置活动名称
		 * @param 活动名称
		 */
	 	public void setAim(String value){
	 		this.aim = value;
	 	}
	 	/**
		 * 获取SDK版本
		 * @return 
		 */
	 	public String getAic(){
	 		return this.aic;
	 	}
	 	/**
		 * 设置SDK版本
		 * @param SDK版本
		 */
	 	public void setAic(String value){
	 		this.aic = value;
	 	}
	 	/**
		 * 获取活动属性
		 * @return 
		 */
	 	public String getSpv(){
	 		return this.spv;
	 	}
	 	/**
		 * 设置活动属性
		 * @param 活动属性
		 */
	 	public void setSpv(String value){
	 		this.spv = value;
	 	}
}
