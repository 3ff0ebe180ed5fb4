package com.alvarex.hx.daomine;

/**
 * Plain holder whose public fields are set directly, with no accessors.
 */
public class VideoEntity {



    /*视频ID*/
    public int ID;

    /*视频title*/
    public String title;

    /*视频文件路径*/
    public String filePath;


    /*视频时长*/
    public int duration;

    /*视频文件大小*/
    public int size;
}
