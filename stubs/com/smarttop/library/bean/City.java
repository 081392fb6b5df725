// Stand-in for smarttop address selector's bean.City: one region of the picked level.
package com.smarttop.library.bean;

public class City {
    public String code;
    public String name;
}
