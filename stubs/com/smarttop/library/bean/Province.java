// Stand-in for smarttop address selector's bean.Province: one region of the picked level.
package com.smarttop.library.bean;

public class Province {
    public String code;
    public String name;
}
