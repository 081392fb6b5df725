// Stand-in for smarttop address selector's bean.County: one region of the picked level.
package com.smarttop.library.bean;

public class County {
    public String code;
    public String name;
}
