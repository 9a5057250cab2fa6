/*
 * Declares 122 numbered string properties, each as a getter and a setter carrying the same number.
 * It holds no state or defaults; storage, null handling and validation are left to implementing
 * classes.
 */
package com.belvovio.parser.internal.vendor.port.runtime.internal.css;

public interface StringProperties {
    /**
     * Methods come in pairs, getPropertyN then setPropertyN, for N running from 1 upward in steps
     * of one.
     */
    String getProperty1();

    /**
     * Every setter takes a single String named propertyvalue and returns nothing.
     */
    void setProperty1(String propertyvalue);

    String getProperty2();

    void setProperty2(String propertyvalue);

    String getProperty3();

    void setProperty3(String propertyvalue);

    String getProperty4();

    void setProperty4(String propertyvalue);

    String getProperty5();

    void setProperty5(String propertyvalue);

    String getProperty6();

    void setProperty6(String propertyvalue);

    String getProperty7();

    void setProperty7(String propertyvalue);

    String getProperty8();

    void setProperty8(String propertyvalue);

    String getProperty9();

    void setProperty9(String propertyvalue);

    String getProperty10();

    void setProperty10(String propertyvalue);

    String getProperty11();

    void setProperty11(String propertyvalue);

    String getProperty12();

    void setProperty12(String propertyvalue);

    String getProperty13();

    void setProperty13(String propertyvalue);

    String getProperty14();

    void setProperty14(String propertyvalue);

    String getProperty15();

    void setProperty15(String propertyvalue);

    String getProperty16();

    void setProperty16(String propertyvalue);

    String getProperty17();

    void setProperty17(String propertyvalue);

    String getProperty18();

    void setProperty18(String propertyvalue);

    String getProperty19();

    void setProperty19(String propertyvalue);

    String getProperty20();

    void setProperty20(String propertyvalue);

    String getProperty21();

    void setProperty21(String propertyvalue);

    String getProperty22();

    void setProperty22(String propertyvalue);

    String getProperty23();

    void setProperty23(String propertyvalue);

    String getProperty24();

    void setProperty24(String propertyvalue);

    String getProperty25();

    void setProperty25(String propertyvalue);

    String getProperty26();

    void setProperty26(String propertyvalue);

    String getProperty27();

    void setProperty27(String propertyvalue);

    String getProperty28();

    void setProperty28(String propertyvalue);

    String getProperty29();

    void setProperty29(String propertyvalue);

    String getProperty30();

    void setProperty30(String propertyvalue);

    String getProperty31();

    void setProperty31(String propertyvalue);

    String getProperty32();

    void setProperty32(String propertyvalue);

    String getProperty33();

    void setProperty33(String propertyvalue);

    String getProperty34();

    void setProperty34(String propertyvalue);

    String getProperty35();

    void setProperty35(String propertyvalue);

    String getProperty36();

    void setProperty36(String propertyvalue);

    String getProperty37();

    void setProperty37(String propertyvalue);

    String getProperty38();

    void setProperty38(String propertyvalue);

    String getProperty39();

    void setProperty39(String propertyvalue);

    String getProperty40();

    void setProperty40(String propertyvalue);

    String getProperty41();

    void setProperty41(String propertyvalue);

    String getProperty42();

    void setProperty42(String propertyvalue);

    String getProperty43();

    void setProperty43(String propertyvalue);

    String getProperty44();

    void setProperty44(String propertyvalue);

    String getProperty45();

    void setProperty45(String propertyvalue);

    String getProperty46();

    void setProperty46(String propertyvalue);

    String getProperty47();

    void setProperty47(String propertyvalue);

    String getProperty48();

    void setProperty48(String propertyvalue);

    String getProperty49();

    void setProperty49(String propertyvalue);

    String getProperty50();

    void setProperty50(String propertyvalue);

    String getProperty51();

    void setProperty51(String propertyvalue);

    String getProperty52();

    void setProperty52(String propertyvalue);

    String getProperty53();

    void setProperty53(String propertyvalue);

    String getProperty54();

    void setProperty54(String propertyvalue);

    String getProperty55();

    void setProperty55(String propertyvalue);

    String getProperty56();

    void setProperty56(String propertyvalue);

    String getProperty57();

    void setProperty57(String propertyvalue);

    String getProperty58();

    void setProperty58(String propertyvalue);

    String getProperty59();

    void setProperty59(String propertyvalue);

    String getProperty60();

    void setProperty60(String propertyvalue);

    String getProperty61();

    void setProperty61(String propertyvalue);

    String getProperty62();

    void setProperty62(String propertyvalue);

    String getProperty63();

    void setProperty63(String propertyvalue);

    String getProperty64();

    void setProperty64(String propertyvalue);

    String getProperty65();

    void setProperty65(String propertyvalue);

    String getProperty66();

    void setProperty66(String propertyvalue);

    String getProperty67();

    void setProperty67(String propertyvalue);

    String getProperty68();

    void setProperty68(String propertyvalue);

    String getProperty69();

    void setProperty69(String propertyvalue);

    String getProperty70();

    void setProperty70(String propertyvalue);

    String getProperty71();

    void setProperty71(String propertyvalue);

    String getProperty72();

    void setProperty72(String propertyvalue);

    String getProperty73();

    void setProperty73(String propertyvalue);

    String getProperty74();

    void setProperty74(String propertyvalue);

    String getProperty75();

    void setProperty75(String propertyvalue);

    String getProperty76();

    void setProperty76(String propertyvalue);

    String getProperty77();

    void setProperty77(String propertyvalue);

    String getProperty78();

    void setProperty78(String propertyvalue);

    String getProperty79();

    void setProperty79(String propertyvalue);

    String getProperty80();

    void setProperty80(String propertyvalue);

    String getProperty81();

    void setProperty81(String propertyvalue);

    String getProperty82();

    void setProperty82(String propertyvalue);

    String getProperty83();

    void setProperty83(String propertyvalue);

    String getProperty84();

    void setProperty84(String propertyvalue);

    String getProperty85();

    void setProperty85(String propertyvalue);

    String getProperty86();

    void setProperty86(String propertyvalue);

    String getProperty87();

    void setProperty87(String propertyvalue);

    String getProperty88();

    void setProperty88(String propertyvalue);

    String getProperty89();

    void setProperty89(String propertyvalue);

    String getProperty90();

    void setProperty90(String propertyvalue);

    String getProperty91();

    void setProperty91(String propertyvalue);

    String getProperty92();

    void setProperty92(String propertyvalue);

    String getProperty93();

    void setProperty93(String propertyvalue);

    String getProperty94();

    void setProperty94(String propertyvalue);

    String getProperty95();

    void setProperty95(String propertyvalue);

    String getProperty96();

    void setProperty96(String propertyvalue);

    String getProperty97();

    void setProperty97(String propertyvalue);

    String getProperty98();

    void setProperty98(String propertyvalue);

    String getProperty99();

    void setProperty99(String propertyvalue);

    String getProperty100();

    void setProperty100(String propertyvalue);

    String getProperty101();

    void setProperty101(String propertyvalue);

    String getProperty102();

    void setProperty102(String propertyvalue);

    String getProperty103();

    void setProperty103(String propertyvalue);

    String getProperty104();

    void setProperty104(String propertyvalue);

    String getProperty105();

    void setProperty105(String propertyvalue);

    String getProperty106();

    void setProperty106(String propertyvalue);

    String getProperty107();

    void setProperty107(String propertyvalue);

    String getProperty108();

    void setProperty108(String propertyvalue);

    String getProperty109();

    void setProperty109(String propertyvalue);

    String getProperty110();

    void setProperty110(String propertyvalue);

    String getProperty111();

    void setProperty111(String propertyvalue);

    String getProperty112();

    void setProperty112(String propertyvalue);

    String getProperty113();

    void setProperty113(String propertyvalue);

    String getProperty114();

    void setProperty114(String propertyvalue);

    String getProperty115();

    void setProperty115(String propertyvalue);

    String getProperty116();

    void setProperty116(String propertyvalue);

    String getProperty117();

    void setProperty117(String propertyvalue);

    String getProperty118();

    void setProperty118(String propertyvalue);

    String getProperty119();

    void setProperty119(String propertyvalue);

    String getProperty120();

    void setProperty120(String propertyvalue);

    String getProperty121();

    void setProperty121(String propertyvalue);

    /**
     * Pair 122 is the last one declared, which gives 244 methods in all.
     */
    String getProperty122();

    void setProperty122(String propertyvalue);
}
