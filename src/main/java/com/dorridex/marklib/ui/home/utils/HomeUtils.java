/*
 * Maps an exam type index to its label in a fixed table of ten. An index outside 0 to 9 is caught
 * and yields an empty label, and league type 2 appends a suffix, so getExamType(12, 2) returns
 * only the suffix.
 */
package com.dorridex.marklib.ui.home.utils;

public class HomeUtils {


  private static String[] TYPES = {"测验", "周考", "月考", "期中", "期末", "会考", "其他", "联考", "模考", "竞赛"};
  /**
   * 获取考试类型
   * @param examType 考试类型下标
   * @param leagueType 为2时追加“联考”
   */
  public static String getExamType(int examType, int leagueType) {
      String result = "";
      try {
          result = TYPES[examType];
      }catch (Exception e){}

      if(leagueType == 2){
          return result + " 联考";
      }else {
          return result;
      }
  }
}
