/*
 * Holds one update-check result as four plain strings: download path, update content, file size
 * and latest version number. Each has a getter and a setter, and no value is checked or parsed.
 */
package com.solvefen;

public class UpdateResult {

	private String verurl; //下载路径
	private String vcontent; //更新内容
	private String versize; //文件大小
	private String verno; //最新版本号
	
	public String getVerurl() {
		return verurl;
	}
	public void setVerurl(String verurl) {
		this.verurl = verurl;
	}
	public String getVersize() {
		return versize;
	}
	public void setVersize(String versize) {
		this.versize = versize;
	}
	public String getVcontent() {
		return vcontent;
	}
	public void setVcontent(String vcontent) {
		this.vcontent = vcontent;
	}
	public String getVerno() {
		return verno;
	}
	public void setVerno(String verno) {
		this.verno = verno;
	}
	
	
}
