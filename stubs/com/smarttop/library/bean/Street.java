// Stand-in for smarttop address selector's bean.Street: one region of the picked level.
package com.smarttop.library.bean;

public class Street {
    public String code;
    public String name;
}
